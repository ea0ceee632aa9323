/*
 * Turns timestamps and second counts into short Chinese display strings. formatRelativeTime
 * chooses a phrase from the elapsed milliseconds and the calendar-day distance, which comes from
 * dayDifference and isSameYear. formatDuration builds clock-style text through padTwoDigits.
 */
package unnamed;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

public class DurationFormatter {


    public static String formatRelativeTime(long timestamp) {
        // 创建 Date 对象
        Date date = new Date(timestamp);

        // 获取当前时间
        Date currentDate = new Date();

        // 计算时间差
        long diff = currentDate.getTime() - date.getTime();

        // One minute in milliseconds; every threshold below is a multiple of it.
        long minutes = 60 * 1000;

        // 获取日期差
        int dayDiff = dayDifference(date, currentDate);

        // A future timestamp gives a negative diff and also lands here as "刚刚" (just now).
        if (diff <= 10 * minutes) {
            return "刚刚";
        } else if (diff < 60 * minutes) {
            // Integer division truncates, e.g. 25.7 minutes ago gives "25分钟前".
            return (diff / minutes) + "分钟前";
        } else {
            // Past an hour the calendar day decides: two hours ago but before midnight gives
            // dayDiff -1 and "昨天HH:mm" rather than an hour count.
            if (dayDiff == 0) {
                // E.g. 150 minutes elapsed becomes "2小时前" by integer division.
                return (diff / (60 * minutes)) + "小时前";
            } else if (dayDiff == -1) {
                return "昨天" + DateFormat.format("HH:mm", date);
            } else if (isSameYear(date, currentDate) && dayDiff < -1) {
                return DateFormat.format("MM月dd日", date).toString();
            } else {
                return DateFormat.format("yyyy年MM月", date).toString();
            }
        }
    }

    // 辅助函数：判断两个日期是否是同一年
    public static boolean isSameYear(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        int year1 = cal1.get(Calendar.YEAR);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int year2 = cal2.get(Calendar.YEAR);

        return year1 == year2;
    }

    // 获取两个日期之间的日历天数之差（跨年有效）
    public static int dayDifference(Date date1, Date date2) {
        // Rounding absorbs daylight-saving days: a 23-hour day gives 0.958, which rounds to 1. The
        // result is negative when date1 is the earlier day.
        return (int) Math.round((startOfDay(date1) - startOfDay(date2)) / (24.0 * 60 * 60 * 1000));
    }

    // 当天零点的毫秒数
    private static long startOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Midnight is taken in the default time zone of Calendar.getInstance().
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 将秒数转换为时间格式
     */
    public static String formatDuration(int seconds) {
        if (seconds <= 0) {
            return "00:00";
        }

        int minutes = seconds / 60;

        // 如果小于1个小时, 输出 00:00
        if (minutes < 60) {
            int second = seconds % 60;
            return padTwoDigits(minutes) + ":" + padTwoDigits(second);
        }

        // 如果大于1个小时小于100小时, 输出 00:00:00
        int hours = minutes / 60;
        // Anything of 100 hours or more is capped at the fixed maximum text.
        if (hours > 99) {
            return "99:59:59";
        }
        minutes = minutes % 60;
        // E.g. 3725 seconds gives hours 1, minutes 2 and second 3725 - 3600 - 120 = 5, so
        // "01:02:05".
        int second = seconds - hours * 3600 - minutes * 60;
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(second);
    }

    public static String padTwoDigits(int number) {
        // Only 0 to 9 are padded; negatives and values of 10 or more pass through unchanged, e.g.
        // -3 gives "-3".
        if (number >= 0 && number < 10) {
            return "0" + Integer.toString(number);
        } else {
            return "" + number;
        }
    }
}
