/*
 * Formats the current device time.
 */
package com.quarivik.ad.redpacket;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class DateUtils {

    static final String FORMAT_YMD = "yyyy-MM-dd";

    /**
     * Today's date in the given format, e.g. "2024-05-01" for FORMAT_YMD.
     */
    static String getCurDateStr(String format) {
        // Locale.US keeps the digits ASCII on any device locale; a new formatter is made on each
        // call.
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }
}
