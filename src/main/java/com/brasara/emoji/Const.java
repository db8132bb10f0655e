/*
 * Defines the constants other classes read: absolute paths under external storage, a paging
 * threshold, and two enums naming list and search kinds. All paths are built once, when Dir is
 * first loaded, from the external storage root, so they stay fixed for the life of the process.
 */
package com.brasara.emoji;

import android.os.Environment;

/**
 * App-wide constants: file locations, list paging and the kinds of emoji lists and searches.
 */
public class Const {

    public static class Dir {

        /**
         * Read once at class load. The root has no trailing slash, which is why each path below
         * begins with one.
         */
        private static final String SD_ROOT = Environment.getExternalStorageDirectory().getPath();

        // Hidden working folder for temporary and share files, kept out of the gallery.
        private static final String APP_ROOT = SD_ROOT + "/.emoji/";

        /**
         * Fixed file names: each new share writes over the file the previous share left.
         */
        public static final String COVER_SHARE_FILE_PATH = APP_ROOT + "share_cover.png";

        public static final String QQ_SHARE_FILE_PATH = APP_ROOT + "share_qq.gif";

        public static final String WX_SHARE_FILE_PATH = APP_ROOT + "share_wx.png";

        /**
         * Gallery folder holding one sub-folder per downloaded bag.
         */
        public static final String EMOJI_DOWNLOAD_ROOT = SD_ROOT + "/DCIM/Emoji/";

        // Folder names follow DownloadEmojiManager.isEmojiExists("default" / "diy").
        public static final String EMOJI_DOWNLOAD_DEFAULT = EMOJI_DOWNLOAD_ROOT + "表情集市_无包可归_default";

        /**
         * Ends with a separator, so file names can be appended directly; the default folder path
         * above does not.
         */
        public static final String EMOJI_DOWNLOAD_DIY = EMOJI_DOWNLOAD_ROOT + "表情集市_diy/";

        public static final String DIY_TEMP_FILE_PATH = APP_ROOT + "diy_temp.png";

        /**
         * Frames of the GIF being made, saved as img0.jpg, img1.jpg and so on.
         */
        public static final String DIY_GIF_PRESTORE_PATH = APP_ROOT + "gif_frames/";

        /**
         * Ends with a slash like the other folder constants, so a font file name can be appended
         * as is.
         */
        public static final String FONT_DIR = APP_ROOT + "fonts/";
    }

    public static class Params {
        /**
         * Rows from the end of a list at which the next page is requested.
         */
        public static final int DEFAULT_LOAD_MORE_INDEX = 5;
    }

    public enum SearchType {
        INPUT, SELECT
    }

    public enum EmojisType {
        NEWESTEMOJIS, HOTESTEMOJIS, BAGEMOJIS, SEARCHEMOJIS, USEREMOJIS, USERDIYEMOJIS
    }
}
