/*
 * Holds the shared preference file names, configuration keys and fallback values used by the
 * loader and the popup tool. Both classes implement this interface so they can read the constants
 * without qualifying them.
 */
package com.quarivik.ad.redpacket;

interface Const {
    //弹窗配置SP
    String SP_DIALOG_NAME = "redpacket_dialog";
    //已展示的 key
    String REDPACKET_SHOW = "redpacket_show";
    //是否启用广告
    String AD_DIALOG_ENABLE = "ad_dialog_enable";
    //是否每天都显示
    String AD_DIALOG_SHOW = "ad_dialog_show";
    //广告页面链接
    String AD_DIALOG_LINKS = "ad_dialog_links";
    //默认的广告链接
    String AD_DEFAULT_LINK = "https://act.adintl.cn/channel/index?cid=YOUR_CHANNEL_ID&appKey=YOUR_APP_KEY";
    //广告图片
    String AD_DIALOG_IMG = "ad_dialog_img";
    //默认的广告图片
    String AD_DEFAULT_GIF = "http://s.redpacket-assets.example/videowp/redbag.gif";
    //配置SP
    String SP_CONFIG_NAME = "redpacket_config";
    //配置数据key
    String SP_CONFIG_KEY = "key_value_config";
}
