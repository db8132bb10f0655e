/*
 * One static helper that turns text into an MD5 hex string.
 */
package com.ixdetro.polymers.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits; "" when text is null.
     */
    public static String encode32MD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0..255 so it always prints as two digits; a
                // byte of -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Java platforms must provide both MD5 and UTF-8, so these exceptions should not occur
            // and are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
