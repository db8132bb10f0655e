/*
 * Writes a byte array to a path by delegating to com.ixdetro.util.FileUtil.saveFileFromByte and
 * returns what that call reports.
 */
package com.zentabex.baseutils;

/**
 * File helpers of this package; saving is shared with com.ixdetro.util.FileUtil.
 */
public class FileUtil {

    /**
     * Writes the bytes to the file at path. Returns true on success.
     */
    public static boolean saveBytes(byte[] bytes, String path) {
        return com.ixdetro.util.FileUtil.saveFileFromByte(bytes, path);
    }
}
