/*
 * Application subclass that runs one-time setup in onCreate before any activity starts, and keeps
 * a counter for the whole process. The preference helpers and UserLoginManager are initialised
 * before HttpConfig because the HTTP settings take the stored session; the managers that load
 * saved id lists come after.
 */
package com.brasara.emoji.application;

import android.app.Application;

import com.brasara.emoji.mannager.BagUnlockManager;
import com.brasara.emoji.mannager.CommentUpedManager;
import com.brasara.emoji.mannager.FavoredManager;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.util.SPUtils;
import com.brasara.emoji.util.http.HttpConfig;
import com.ixdetro.polymers.ads.ADTool;
import com.ixdetro.polymers.common.CommonTool;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.fresco.FrescoUtil;
import com.tordavia.basekit.utils.Utils;

/**
 * Start-up wiring: the HTTP settings before any request, the stored login and the saved id lists,
 * the image pipeline and the preferences helper. It also counts bag detail openings.
 */
public class EmojiApplication extends Application {

    /**
     * Held only in memory, so it starts at 0 each time the process starts.
     */
    private int mClickBagCount;

    @Override
    public void onCreate() {
        super.onCreate();
        SPUtils.init(this);
        Utils.init(this);
        UserLoginManager.init(this);
        // The user agent is the package name and version name joined by a slash, followed by "
        // Android"; the cache directory path is the third argument.
        HttpConfig.config(getPackageName() + "/" + CtxUtil.getVersionName(this) + " Android",
                UserLoginManager.getSession(), getCacheDir().getAbsolutePath());
        BagUnlockManager.init(this);
        FavoredManager.init(this);
        CommentUpedManager.init(this);
        FrescoUtil.initialize(this);
        ADTool.init(this, false, null);
        CommonTool.getInstance().init(this);
    }

    public int getClickBagCount() {
        return mClickBagCount;
    }

    public void setClickBagCount(int clickBagCount) {
        mClickBagCount = clickBagCount;
    }
}
