/*
 * Enumerates download policy choices: default, always show, or automatic download.
 */
package com.ixdetro.polymers.ads.configs;

/**
 * 下载策略
 */
public enum ADDownloadPolicy {

    POLICY_DEFAULT,
    POLICY_ALWAYS_SHOW,
    /**
     * 自动下载
     */
    POLICY_AUTO_DOWNLOAD,

}
