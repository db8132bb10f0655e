// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: the message a share
// carries (title, text, thumbnail and one media object).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    /** The kinds of content a message can carry. */
    public interface IMediaObject {
        /** False when the content is missing, as WeChat then refuses the share. */
        boolean checkArgs();
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
