/*
 * One-shot initializer for the library. Builder collects a debug flag and an image loader, and
 * build() passes the Application to Utils and SPUtils, installs the loader in ImageHelper and
 * configures LogUtils.
 */
package com.tordavia.basekit;

import android.app.Application;

import com.tordavia.basekit.loader.ILoaderProxy;
import com.tordavia.basekit.loader.ImageHelper;
import com.tordavia.basekit.utils.LogUtils;
import com.tordavia.basekit.utils.SPUtils;
import com.tordavia.basekit.utils.Utils;

public class BaseKit {

    public static Builder getBuilder(Application application) {
        return new Builder(application);
    }

    public static class Builder {
        private boolean debugMode = false;
        private ILoaderProxy loader;
        private Application application;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder debugMode(boolean mode) {
            this.debugMode = mode;
            return this;
        }

        public Builder setImageLoader(ILoaderProxy loader) {
            this.loader = loader;
            return this;
        }

        public void build() {
            Utils.init(application);
            SPUtils.init(application);
            // The loader is null unless setImageLoader was called, and it is passed through as-is.
            ImageHelper.setImageLoader(loader);
            // debugMode becomes the log switch, so logging is off by default; the tag is always
            // "logger".
            LogUtils.getBuilder().setLogSwitch(debugMode).setTag("logger").create();
        }
    }
}
