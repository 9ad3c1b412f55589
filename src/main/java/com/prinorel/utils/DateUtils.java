/*
 * Formats the current local time as yyyy-MM-dd HH:mm:ss, with a new formatter on each call because
 * SimpleDateFormat is not thread-safe.
 */
package com.prinorel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getCurrentDateToString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
