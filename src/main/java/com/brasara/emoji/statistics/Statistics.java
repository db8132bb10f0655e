/*
 * Sends usage events to two places: statisticsEmojiSend reports an emoji send to the app's server
 * through EmojiObservable, and every other public method ends in a MobclickAgent.onEventValue
 * call. Each analytics event pairs a string id from UmengAnaKey with the int of the same name from
 * UmengAnaValue. Each event also carries three attributes read through CtxUtil: the channel under
 * the key "channle", the version name, and the version code as text. The per-action methods such
 * as sendToQq all delegate to clickEvent, which builds a fresh attribute map. headerGridBug and
 * webfragmentProgressBug instead take a map from the caller and add the same three attributes to
 * it.
 */
package com.brasara.emoji.statistics;

import android.content.Context;

import com.ixdetro.util.CtxUtil;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.util.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import rx.functions.Actions;

/**
 * 数据统计相关
 */

public class Statistics {

    /**
     * Tag strings for callers; this class never reads them itself.
     */
    public static final String SEND_TO_QQ = "qq";
    public static final String SEND_TO_WX = "weixin";

    /**
     * Event ids passed to MobclickAgent. The fields are compile-time constant strings, which Java
     * allows as static members even of this non-static inner class, so they are read as
     * Statistics.UmengAnaKey.x with no instance. The click_nav and click_create_emoji ids have no
     * wrapper method here; send them by passing each to clickEvent with its UmengAnaValue twin.
     */
    public class UmengAnaKey {

        public static final String send_to_qq = "send_to_qq";
        public static final String send_to_wx = "send_to_wx";
        public static final String share_to_qq = "share_to_qq";
        public static final String share_to_wx = "share_to_wx";
        public static final String share_to_qqzone = "share_to_qqzone";
        public static final String share_to_timeline = "share_to_timeline";
        public static final String click_new = "click_new";
        public static final String click_hot = "click_hot";
        public static final String click_pk = "click_pk";
        public static final String click_chat = "click_chat";
        public static final String click_cailing = "click_cailing";
        public static final String header_grid_outofbounds = "header_grid_outofbounds";

        public static final String webfragment_progress_exception = "webfragment_progress_exception";

        public static final String click_nav_bag = "click_nav_bag";
        public static final String click_nav_yy = "click_nav_yy";
        public static final String click_nav_emoji = "click_nav_emoji";

        public static final String click_nav_user = "click_nav_user";
        public static final String click_nav_store = "click_nav_store";

        public static final String click_create_emoji_random = "click_create_emoji_random";
        public static final String click_create_emoji_save = "click_create_emoji_save";
    }

    /**
     * Numeric values sent with each event; every field shares its name with a UmengAnaKey field,
     * and this class always passes the two together. All values here are distinct.
     */
    public class UmengAnaValue {
        public static final int send_to_qq = 0x1001;
        public static final int send_to_wx = 0x1002;
        public static final int share_to_qq = 0x1003;
        public static final int share_to_wx = 0x1004;
        public static final int share_to_qqzone = 0x1005;
        public static final int share_to_timeline = 0x1006;
        public static final int click_new = 0x1007;
        public static final int click_hot = 0x1008;
        public static final int click_chat = 0x1009;
        public static final int click_pk = 0x100A;
        public static final int click_cailing = 0x100B;
        public static final int header_grid_outofbounds = 0x4001;

        public static final int webfragment_progress_exception = 0x5001;

        //底部导航栏目
        public static final int click_nav_bag = 0x2001;
        public static final int click_nav_yy = 0x2004;
        public static final int click_nav_emoji = 0x2005;

        public static final int click_nav_user = 0x2006;
        public static final int click_nav_store = 0x2007;

        public static final int click_create_emoji_random = 0x3001;
        public static final int click_create_emoji_save = 0x3002;
    }


    /**
     * Reports a sent emoji to the app's own server, with the target as "dest". The result and any
     * error are dropped.
     */
    public static void statisticsEmojiSend(String eid, String channel) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("dest", channel);
        // Both actions are needed: in RxJava 1, a subscribe without an error action turns a failed
        // request into OnErrorNotImplementedException.
        EmojiObservable.statisticsSend(eid, requestParams).subscribe(Actions.empty(), Actions.empty());
    }

    public static void sendToQq(Context context) {
        clickEvent(context, UmengAnaKey.send_to_qq, UmengAnaValue.send_to_qq);
    }

    public static void sendToWx(Context context) {
        clickEvent(context, UmengAnaKey.send_to_wx, UmengAnaValue.send_to_wx);
    }

    public static void shareToQq(Context context) {
        clickEvent(context, UmengAnaKey.share_to_qq, UmengAnaValue.share_to_qq);
    }

    public static void shareToWx(Context context) {
        clickEvent(context, UmengAnaKey.share_to_wx, UmengAnaValue.share_to_wx);
    }

    public static void shareToQqzone(Context context) {
        clickEvent(context, UmengAnaKey.share_to_qqzone, UmengAnaValue.share_to_qqzone);
    }

    public static void shareToTimeline(Context context) {
        clickEvent(context, UmengAnaKey.share_to_timeline, UmengAnaValue.share_to_timeline);
    }

    public static void clickNew(Context context) {
        clickEvent(context, UmengAnaKey.click_new, UmengAnaValue.click_new);
    }

    public static void clickCailing(Context context) {
        clickEvent(context, UmengAnaKey.click_cailing, UmengAnaValue.click_cailing);
    }

    public static void clickHot(Context context) {
        clickEvent(context, UmengAnaKey.click_hot, UmengAnaValue.click_hot);
    }

    public static void clickChat(Context context) {
        clickEvent(context, UmengAnaKey.click_chat, UmengAnaValue.click_chat);
    }

    public static void clickPk(Context context) {
        clickEvent(context, UmengAnaKey.click_pk, UmengAnaValue.click_pk);
    }

    /**
     * 友盟事件
     * @param context
     * @param umeng_ana_key
     * @param UmengValue
     */
    public static void clickEvent(Context context, String umeng_ana_key, int UmengValue) {
        // A new map per call, so attributes never carry over from one event to the next.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("channle", CtxUtil.getChannel(context));
        hashMap.put("version_name", CtxUtil.getVersionName(context));
        // The version code is an int; concatenating it with "" makes it a String for the map, so
        // 12 becomes "12".
        hashMap.put("version_code", "" + CtxUtil.getVersionCode(context));
        // Sends the event id, the attributes and the numeric value in one call; for example,
        // sendToQq sends id "send_to_qq" with value 0x1001, which is 4097.
        MobclickAgent.onEventValue(context, umeng_ana_key, hashMap, UmengValue);
    }

    /**
     * Writes the three standard attributes into the caller's map, replacing any entries under
     * those keys, so the caller sees its map changed afterwards; a null map throws
     * NullPointerException.
     */
    public static void headerGridBug(Context context, HashMap<String, String> hashMap) {
        hashMap.put("channle", CtxUtil.getChannel(context));
        hashMap.put("version_name", CtxUtil.getVersionName(context));
        hashMap.put("version_code", "" + CtxUtil.getVersionCode(context));
        MobclickAgent.onEventValue(context, UmengAnaKey.header_grid_outofbounds, hashMap, UmengAnaValue.header_grid_outofbounds);
    }

    /**
     * Same steps as headerGridBug, but under the webfragment_progress_exception id and value.
     */
    public static void webfragmentProgressBug(Context context, HashMap<String, String> hashMap) {
        hashMap.put("channle", CtxUtil.getChannel(context));
        hashMap.put("version_name", CtxUtil.getVersionName(context));
        hashMap.put("version_code", "" + CtxUtil.getVersionCode(context));
        MobclickAgent.onEventValue(context, UmengAnaKey.webfragment_progress_exception, hashMap, UmengAnaValue.webfragment_progress_exception);
    }




}
