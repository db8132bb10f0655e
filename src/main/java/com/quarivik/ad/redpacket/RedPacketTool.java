/*
 * Decides whether to show a red packet ad popup, driven by the remote config map, and shows it.
 * init() starts a config refresh. An instance made through Builder reads the cached map in
 * preload(), reports the status, and, if the popup is enabled and not suppressed, preloads the
 * image with Glide before creating and showing a RedPacketDialog. Ad links rotate through a
 * comma-separated list from the config, and the current position is stored in SharedPreferences so
 * each launch or dialog uses the next entry. The instance keeps its last dialog, so calling
 * preload again dismisses one that is still showing.
 */
package com.quarivik.ad.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 红包雨弹窗工具类
 * <ul>
 * <li>首页主页面 Activity 去初始化配置 {@link #init(Context, boolean)} 每次启动都会请求刷新并写入缓存。
 * <li>需要出现飞红包雨的 Activity 在合适的时机调用 {@link #preload(Context, OnPreloadListener)} 方法来预加载弹窗
 * <li>去除非主页面中的红包雨的引用
 */
public class RedPacketTool implements Const {
    /**
     * 日志
     */
    private static final String TAG = "RedPacket";

    /**
     * 红包雨的动画类型
     */
    private AnimType animType;
    /**
     * 默认是否启用, 没有线上参数时用到
     */
    private boolean defaultEnable;
    /**
     * 弹窗动画类型
     */
    private int animStyle = R.style.RedPacketDialogStyle_TOP_RIGHT;
    /**
     * 红包雨弹窗实例
     */
    private RedPacketDialog redPacketDialog;

    /**
     * 私有构造器
     */
    private RedPacketTool(Builder builder) {
        // animType may stay null here. preload substitutes TOP_RIGHT in that case.
        animType = builder.animType;
        defaultEnable = builder.defaultEnable;
    }

    /**
     * 在主页面的入口 Activity 中调用该方法 初始化配置参数，每次都会请求线上最新参数
     *
     * @param isOld 是否使用老服务器
     */
    public static void init(Context context, boolean isOld) {
        // No listener is set, so the result reaches only the static map and the cache, which later
        // getConfig calls read.
        new ConfigMapLoader(context)
                .enableRefresh(true)//启用每次刷新
                .setServerOld(isOld)
                .request();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 获取在线配置
     */
    public static Map<String, String> getConfig(Context context) {
        return ConfigMapLoader.getResponseMap(context);
    }

    @NonNull
    private static String[] getLinks(@NonNull Context context) {
        // A config value of "a,b" gives ["a","b"]. A missing key gives an empty array, which
        // getNextLink maps to the default link.
        Map<String, String> map = getConfig(context);
        String[] links = new String[0];
        if (map != null && map.containsKey(AD_DIALOG_LINKS)) {
            links = map.get(AD_DIALOG_LINKS).split(",");
        }

        return links;
    }

    /**
     * 在展示了红包雨弹窗的 Activity 中跳转到红包详情页面
     */
    public static void launchRedPacketDetail(@NonNull Context context) {
        // Each launch moves the stored link index forward one step, just as showing a dialog does.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("link", getNextLink(context, getLinks(context)));
        context.startActivity(intent);
    }

    /**
     * 在展示了红包雨弹窗的 Activity 中跳转到红包详情页面, 指定跳转的颜色
     */
    public static void launchRedPacketDetail(@NonNull Context context, String color) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("link", getNextLink(context, getLinks(context)));
        intent.putExtra("color", color);
        context.startActivity(intent);
    }

    /**
     * 获取下一个链接
     */
    private static String getNextLink(Context context, String[] links) {
        // The stored index starts at -1, so the first call uses entry 0. With three links, a
        // stored 2 becomes 3 and wraps to 0. The new index is saved even when the array is empty.
        SharedPreferences sp = context.getSharedPreferences(SP_DIALOG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int linkId = sp.getInt("ad_link_id", -1);
        linkId++;
        // This also resets the index to 0 when the link list has become shorter than the stored
        // position.
        if (linkId >= links.length) {
            linkId = 0;
        }
        editor.putInt("ad_link_id", linkId).apply();

        String link;
        if (links.length == 0) {
            Log.e(TAG, "null link");
            link = AD_DEFAULT_LINK;
        } else {
            link = links[linkId];
            Log.e(TAG, "link:" + linkId + "--->" + link);
        }
        return link;
    }

    /**
     * 获取今日红包弹窗展示的key
     */
    protected static String getTodayKey() {
        // The key changes each day, so a flag stored under it applies to one day only. Its exact
        // form depends on DateUtils.FORMAT_YMD.
        return "redpacket_prefix_" + DateUtils.getCurDateStr(DateUtils.FORMAT_YMD);
    }

    /**
     * 是否启用红包雨弹窗广告
     *
     * @return 是否启用红包雨弹窗广告, 没有线上参数时取 defaultEnable
     */
    private boolean isRedPacketEnable(@NonNull Context context) {
        Map<String, String> map = getConfig(context);
        boolean isEnable = defaultEnable;
        if (map != null && map.containsKey(AD_DIALOG_ENABLE)) {
            // Only the exact text "true" enables the popup; "1" or "TRUE" disable it.
            // defaultEnable applies only when the key is absent.
            isEnable = TextUtils.equals(String.valueOf(true), map.get(AD_DIALOG_ENABLE));
        }
        Log.e(TAG, "isEnable:" + isEnable);
        return isEnable;
    }

    /**
     * 是否启用每天都显示
     *
     * @return 是否每天启用红包雨弹窗广告, 默认每天启用
     */
    private boolean isShowEveryday(@NonNull Context context) {
        Map<String, String> map = getConfig(context);
        boolean isEveryday = true;
        if (map != null && map.containsKey(AD_DIALOG_SHOW)) {
            // Uses the same exact "true" rule, but defaults to true when the key is absent.
            isEveryday = TextUtils.equals(String.valueOf(true), map.get(AD_DIALOG_SHOW));
        }
        Log.e(TAG, "isEverydayShow:" + isEveryday);
        return isEveryday;
    }

    /**
     * 获取红包雨弹窗广告图片的链接
     *
     * @return 获取红包雨弹窗广告图片的链接
     */
    @NonNull
    private String getImageGifUrl(@NonNull Context context) {
        String imgUrl;
        Map<String, String> map = getConfig(context);
        imgUrl = AD_DEFAULT_GIF;
        // Whenever the key is present, the config value replaces the default image.
        if (map != null && map.containsKey(AD_DIALOG_IMG)) {
            imgUrl = map.get(AD_DIALOG_IMG);
        }
        Log.e(TAG, "imgUrl:" + imgUrl);
        return imgUrl;
    }

    /**
     * 在要展示红包雨弹窗的页面合适时机中调用预加载,会下载红包雨弹窗广告图片或者缓存,
     * 通过 onStatus 回调判断当前开关状态，isEnable 是否启用，isTodayShow 今天是否已经展示过了
     *
     * @param onPreloadListener 预加载图片完成监听器
     */
    public void preload(@NonNull Context context, @NonNull OnPreloadListener onPreloadListener) {
        // A finishing Activity gets a failure callback, and onStatus is not called.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            onPreloadListener.onLoadFailed("context is finishing");
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_DIALOG_NAME, Context.MODE_PRIVATE);
        // Clears any dialog from an earlier preload on this instance, so two popups are never left
        // showing from it.
        if (null != redPacketDialog && redPacketDialog.isShowing()) {
            redPacketDialog.dismiss();
            redPacketDialog = null;
        }
        if (animType == null) {
            animType = AnimType.TOP_RIGHT;
        }
        // TOP_RIGHT needs no branch because the field already starts with that style.
        if (animType == AnimType.TOP_LEFT) {
            animStyle = R.style.RedPacketDialogStyle_TOP_LEFT;
        } else if (animType == AnimType.BOTTOM_LEFT) {
            animStyle = R.style.RedPacketDialogStyle_BOTTOM_LEFT;
        } else if (animType == AnimType.BOTTOM_RIGHT) {
            animStyle = R.style.RedPacketDialogStyle_BOTTOM_RIGHT;
        }
        // Both flags come from the dialog preference file and are false when absent.
        boolean isTodayShow = sharedPreferences.getBoolean(getTodayKey(), false);
        //是否已经展示过
        boolean isShow = sharedPreferences.getBoolean(REDPACKET_SHOW, false);
        boolean isEnable = isRedPacketEnable(context);
        String imageUrl = getImageGifUrl(context);
        final String[] links = getLinks(context);
        boolean isShowEveryday = isShowEveryday(context);
        // onStatus is called before the enable check, so the listener gets the state even when the
        // popup is disabled.
        onPreloadListener.onStatus(isEnable, isShowEveryday, isTodayShow, imageUrl, links);

        // When the popup is disabled, no further callback follows onStatus.
        if (isEnable) {
            //如果不是每天展示也限制
            if ((isShow && !(isShowEveryday && !isTodayShow))) {
                onPreloadListener.onLoadFailed("今天已经展示了或者不是每天都展示");
                return;
            }

            // Glide's callback can arrive after the Activity is gone. The weak reference avoids
            // keeping it alive, and a cleared reference means no dialog and no ready callback.
            final WeakReference<Context> contextRef = new WeakReference<>(context);
            Glide.with(context).load(imageUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    onPreloadListener.onLoadFailed(imageUrl);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Context ctx = contextRef.get();
                    if (ctx != null) {
                        // Every dialog shown advances the persisted link index through
                        // getNextLink.
                        redPacketDialog = new RedPacketDialog(ctx, animStyle)
                                .setImageUrl(imageUrl)
                                .setNextLink(getNextLink(ctx, links));
                        redPacketDialog.show();
                        onPreloadListener.onResourceReady(redPacketDialog);
                    }
                    // Returning false lets Glide carry on with its normal handling of the loaded
                    // resource.
                    return false;
                }
            }).preload();
        }
    }


    /**
     * RedPacketTool 构建器
     */
    public static final class Builder {
        //是否启用
        private boolean defaultEnable;
        //动画类型
        private AnimType animType;

        private Builder() {
        }

        /**
         * 如果没有在线参数则默认的开关
         */
        @NonNull
        public Builder withDefaultEnable(boolean enable) {
            this.defaultEnable = enable;
            return this;
        }

        /**
         * 设置动画类型
         */
        @NonNull
        public Builder withAnimType(AnimType animType) {
            this.animType = animType;
            return this;
        }

        @NonNull
        public RedPacketTool build() {
            return new RedPacketTool(this);
        }
    }

    /**
     * 预加载监听
     */
    public interface OnPreloadListener {
        /**
         * 加载成功回调，获取到弹窗实例
         *
         * @param redPacketDialog 弹窗实例
         */
        void onResourceReady(@NonNull RedPacketDialog redPacketDialog);

        /**
         * 加载失败
         *
         * @param imgUrl 失败的图片链接或失败原因
         */
        void onLoadFailed(@NonNull String imgUrl);

        /**
         * 红包雨当前状态
         */
        void onStatus(boolean isEnable, boolean isEverydayShow, boolean isTodayShow, @NonNull String imgUrl,
                      @NonNull String[] links);
    }
}
