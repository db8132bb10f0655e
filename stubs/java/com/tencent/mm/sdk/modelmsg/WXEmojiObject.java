// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: an emoji (image file)
// sent to a chat.
package com.tencent.mm.sdk.modelmsg;

import java.io.File;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {
    public String emojiPath;

    public WXEmojiObject(String emojiPath) {
        this.emojiPath = emojiPath;
    }

    @Override
    public boolean checkArgs() {
        return emojiPath != null && new File(emojiPath).isFile();
    }
}
