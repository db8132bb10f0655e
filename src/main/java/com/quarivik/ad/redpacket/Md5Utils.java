/*
 * Forwards to the common utils' encode32MD5 under this package's own name.
 */
package com.quarivik.ad.redpacket;

/**
 * The same digest as the update check's config request uses.
 */
class Md5Utils {

    static String encode32MD5(String text) {
        return com.ixdetro.polymers.common.utils.Md5Utils.encode32MD5(text);
    }
}
