package com.and.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times given in milliseconds, shown as text.
 */
public class TimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** How long ago: "刚刚", "n分钟前", "n小时前", "n天前", then the date. */
    public static String getPublishTime(long time) {
        long ago = System.currentTimeMillis() - time;
        if (ago < MINUTE) {
            return "刚刚";
        } else if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        } else if (ago < DAY) {
            return ago / HOUR + "小时前";
        } else if (ago < 7 * DAY) {
            return ago / DAY + "天前";
        }
        return format("yyyy-MM-dd", time);
    }

    /** Date and time to the minute. */
    public static String getMinTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** The date alone. */
    public static String getTime(long time) {
        return format("yyyy-MM-dd", time);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
