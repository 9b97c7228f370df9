/*
 * Utility for wall-clock timestamps, date string formatting, parsing and comparison, unit
 * conversion between seconds, milliseconds and microseconds, and a per-view guard against repeated
 * clicks. Nearly everything is static and builds a new SimpleDateFormat on each call. The
 * exceptions are two pieces of state. One is the static lastSystemTime, which setLastTimeMillis
 * sets and getGapTimeMillis reads. The other is the click map, which lives on the instance
 * returned by getInstance.
 */
package com.obsavel.libenjoyvideoeditor.util;

import android.os.SystemClock;
import android.view.View;

import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libgeneral.log.EnToolLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 获取系统当前时间以及和上一次点击时间的gap
 */
public class TimeUtil {

    private static String TAG = "TimeUtil";

    /**
     * Epoch millis recorded by setLastTimeMillis. Until that first call it stays 0, so
     * getGapTimeMillis returns the full current epoch time.
     */
    private static long lastSystemTime = 0;

    public static long getCurTimeMillis() {

        return System.currentTimeMillis();
    }

    public static void setLastTimeMillis() {
        lastSystemTime = getCurTimeMillis();
    }

    /**
     * Call setLastTimeMillis first. The result is the number of milliseconds since that call, and
     * it can be negative if the system clock was moved back.
     */
    public static long getGapTimeMillis() {
        return getCurTimeMillis() - lastSystemTime;
    }

    public static String getTimes() {
        // Whole seconds since device boot, deep sleep included. A zero value is bumped to 1.
        long ut = SystemClock.elapsedRealtime() / 1000;
        if (ut == 0) {
            ut = 1;
        }
        // Minutes within the current hour. Seconds are dropped: 7384 s gives 2 hours and (123 %
        // 60) = 3 minutes, which formats as "2hours3minutes".
        int m = (int) ((ut / 60) % 60);

        String time = "";
        time = ((int) (ut / 3600)) + "hours" + m + "minutes";

        return time;
    }

    /**
     * The separated pattern gives a readable timestamp with milliseconds, and the other gives a
     * 17-digit compact string. Locale.ENGLISH keeps the output digits ASCII whatever the device
     * locale is.
     */
    public static String getDate(long l, boolean isAddMarkAddSep) {
        String pattern;
        if (isAddMarkAddSep) {
            pattern = "yyyy-MM-dd HH:mm:ss.SSS";
        } else {
            pattern = "yyyyMMddHHmmssSSS";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return sdf.format(new Date(l));
    }

    public static long getTime() {
        return System.currentTimeMillis();
    }

    /**
     * Takes epoch seconds, not milliseconds, hence the multiplication by 1000. The day is rendered
     * in the default time zone, and any exception yields the fixed fallback string instead.
     */
    public static String paserTimeToYM(long l) {
        String datetimeStr;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(l * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date currentTime_2 = cal.getTime();
            datetimeStr = sdf.format(currentTime_2);
        } catch (Exception e) {
            datetimeStr = "2000-01-01";
        }

        return datetimeStr;
    }

    /**
     * Reorders a yyyy-MM-dd string into MM.dd.yyyy. If parsing fails it returns the fixed fallback
     * and does not throw.
     */
    public static String praseTimeToNewFormat(String dateStr) {
        SimpleDateFormat srcSdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = srcSdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return "01.01.2000";
        }
        SimpleDateFormat dstSdf = new SimpleDateFormat("MM.dd.yyyy");
        return dstSdf.format(date);

    }

    public static String getFormaurrentDate(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(getCurTimeMillis()));
    }

    /**
     * Uses the device's default locale and time zone. The format string must be a valid
     * SimpleDateFormat pattern, or the constructor throws.
     */
    public static String getFormatDate(long datetime, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(datetime));
    }

    /**
     * 计算两个时间差，返回相差的天数
     * 
     * @param str1
     *            时间参数 1
     * @param str2
     *            时间参数 2
     * @param format
     *            时间格式
     * @return 差值（天）
     */
    public static long getDateDiff(String str1, String str2, String format) {
        // Both strings are parsed with the same pattern. The result is str2 minus str1, so it is
        // positive when str2 is later.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        java.util.Date d1;
        java.util.Date d2;
        long diff = 0;
        long days = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        try {
            d1 = sdf.parse(str2);
            d2 = sdf.parse(str1);

            diff = d1.getTime() - d2.getTime();// 这样得到的差值是毫秒级别
            // Integer division truncates toward zero. A diff of 90,000,000 ms gives days 1, hours
            // 1, minutes 0 and seconds 0, and only the day count is returned. The hours, minutes
            // and seconds feed only the log line.
            days = diff / (1000 * 60 * 60 * 24);
            hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))
                / (1000 * 60);
            seconds =
                (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60))
                    / 1000;
            EnToolLog.INSTANCE
                .i(EnVideoEditor.INSTANCE.getLogCategory(), null,
                   "TimeUtil.dateDiff 时间相差：" + days + "天" + hours + "小时" + minutes + "分钟" + seconds
                   + "秒");

        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure returns 0, which cannot be told apart from two dates on the same
            // day.
            return 0;
        }

        return days;
    }

    /**
     * 计算两个时间差，返回的是毫秒ms
     * 
     * @param str1
     * @param str2
     * @param format
     * @return
     */
    public static long getTimeDiff(String str1, String str2, String format) {
        // Same parsing and breakdown as getDateDiff, but it returns the raw millisecond difference
        // (str2 minus str1).
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        java.util.Date d1;
        java.util.Date d2;
        long diff = 0;
        long days = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        try {
            d1 = sdf.parse(str2);
            d2 = sdf.parse(str1);

            diff = d1.getTime() - d2.getTime();// 这样得到的差值是毫秒级别
            days = diff / (1000 * 60 * 60 * 24);
            hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))
                / (1000 * 60);
            seconds =
                (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60))
                    / 1000;
            EnToolLog.INSTANCE
                .i(EnVideoEditor.INSTANCE.getLogCategory(), null,
                   "TimeUtil.dateDiff 时间相差：" + days + "天" + hours + "小时" + minutes + "分钟" + seconds
                   + "秒");

        } catch (Exception e) {
            e.printStackTrace();
            // Parse failure again returns 0, the same value as two equal times.
            return 0;
        }

        return diff;
    }

    /**
     * 比较两个日期时间的先后
     * 
     * @param str1
     *            第1个时间
     * @param str2
     *            第2个时间
     * @return 1: dt1在dt2之后 -1 : dt1在dt2之前 0：dt1与dt2相同
     */
    public static int compareDate(String str1, String str2, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date dt1;
        try {
            // Compares the parsed millisecond values. Parse failures fall through to the final
            // return 0, the same result as equal times.
            dt1 = sdf.parse(str1);
            Date dt2 = sdf.parse(str2);
            if (dt1.getTime() > dt2.getTime()) {
                EnToolLog.INSTANCE
                    .i(EnVideoEditor.INSTANCE.getLogCategory(), null,
                       "TimeUtil.compareDate dt1在dt2后");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                EnToolLog.INSTANCE
                    .i(EnVideoEditor.INSTANCE.getLogCategory(), null,
                       "TimeUtil.compareDate dt1在dt2后");
                return -1;
            } else {
                EnToolLog.INSTANCE
                    .i(EnVideoEditor.INSTANCE.getLogCategory(), null,
                       "TimeUtil.compareDate dt1与dt2相同");
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Holds the time of the last accepted click for one view.
     */
    static class ClickTimeTapEntity {

        View view;
        public long lastMillTime;
    }

    /**
     * One entry per view, added on its first check and never removed. It is an instance field, so
     * callers must share the getInstance object for the guard to work.
     */
    HashMap<View, ClickTimeTapEntity> clickTimeTapEntityHashMap =
        new HashMap<View, ClickTimeTapEntity>();

    /**
     * 是否快速双击过
     * 
     * @param view
     * @param mIntevalTime
     *            时间间隔
     * @return
     */
    public boolean isFastDoubleClick(View view, long mIntevalTime) {
        // Returns true when this click comes within mIntevalTime ms of the previous accepted click
        // on the same view.
        ClickTimeTapEntity mClickTimeTap = clickTimeTapEntityHashMap.get(view);

        long curTime = System.currentTimeMillis();
        // On a view's first call lastTime stays 0. timeD is then the whole epoch time, far above
        // any normal interval, so the first click is always accepted.
        long lastTime = 0;
        if (mClickTimeTap == null) {
            mClickTimeTap = new ClickTimeTapEntity();
            mClickTimeTap.view = view;
            mClickTimeTap.lastMillTime = curTime;
            clickTimeTapEntityHashMap.put(view, mClickTimeTap);
        } else {
            lastTime = mClickTimeTap.lastMillTime;
        }

        long timeD = curTime - lastTime;
        EnToolLog.INSTANCE
            .i(EnVideoEditor.INSTANCE.getLogCategory(),
               TAG, "isFastDoubleClick timeDouble:" + timeD);
        // The lower bound 0 means a click in the same millisecond, or after a clock step
        // backwards, is not treated as fast.
        if (0 < timeD && timeD < mIntevalTime) { // 短时间内按钮连击，不响应事件
            EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(),
                                 TAG,
                                 "isFastDoubleClick "
                                     + view.getClass().getName()
                                     + " is clicked too faster,please slower more....");
            return true;
        }
        // Only accepted clicks move the reference time. Rejected rapid clicks leave it alone, so
        // the window is measured from the last accepted click.
        mClickTimeTap.lastMillTime = curTime;
        return false;
    }

    public static TimeUtil instance;

    /**
     * Created lazily on the first call and reused afterwards, so every caller shares one click
     * map.
     */
    public static TimeUtil getInstance() {
        if (instance == null) {
            instance = new TimeUtil();
        }
        return instance;
    }

    /**
     * 时间格式类型
     */
    public static final int TIME_FORMAT_TYPE_HOUR = 0;
    /**
     * Selectors for getFormatTime. Any other value makes it return an empty string.
     */
    public static final int TIME_FORMAT_TYPE_MINUTE = 1;
    public static final int TIME_FORMAT_TYPE_SECOND = 2;
    public static final int TIME_FORMAT_TYPE_MILlISECOND = 3;

    /**
     * Formats the given time in milliseconds to a string representation
     *
     * @param timeInSeconds time in milliseconds
     * @param type : {@link TimeUtil#TIME_FORMAT_TYPE_HOUR}
     *             {@link TimeUtil#TIME_FORMAT_TYPE_MINUTE } {@link TimeUtil#TIME_FORMAT_TYPE_SECOND }
     *             {@link TimeUtil#TIME_FORMAT_TYPE_MILlISECOND }
     * @return the formatted string, or an empty string for an unknown type
     */
    public static String getFormatTime(long timeInSeconds, int type) {
        if (type == TIME_FORMAT_TYPE_MINUTE) {
            // Despite the parameter name, the input is in milliseconds. milliSeconds actually
            // holds the tenths digit: 75300 gives allSeconds 75 and (75300 - 75000) / 100 = 3.
            int allSeconds = (int) (timeInSeconds / 1000);
            int milliSeconds = (int) ((timeInSeconds - allSeconds * 1000) / 100);

            // Continuing the example, 75 s splits into 1 minute and 15 seconds. Single digits get
            // a leading zero, giving "01:15.3".
            int minutes = allSeconds / 60;
            int seconds = allSeconds - minutes * 60;
            String min = "";
            if (minutes > 9) {
                min = minutes + ":";
            } else {
                min = "0" + minutes + ":";
            }
            if (seconds > 9) {
                min = min + seconds + ".";
            } else {
                min = min + "0" + seconds + ".";
            }

            min = min + milliSeconds;

            return min;
        } else if (type == TIME_FORMAT_TYPE_HOUR) {
            // For 3725600 ms this gives 3725 s and tenth 6, which is 62 minutes and 5 seconds.
            // That becomes 1 hour and 2 minutes, so the output is "01:02:05.6".
            int allSeconds = (int) (timeInSeconds / 1000);
            int milliSeconds = (int) ((timeInSeconds - allSeconds * 1000) / 100);
            int minutes = allSeconds / 60;
            int seconds = allSeconds - minutes * 60;
            int hours = minutes / 60;
            minutes = minutes - hours * 60;

            String min = "";
            if (hours > 9) {
                min = hours + ":";
            } else {
                min = "0" + hours + ":";
            }
            if (minutes > 9) {
                min = min + minutes + ":";
            } else {
                min = min + "0" + minutes + ":";
            }

            if (seconds > 9) {
                min = min + seconds + ".";
            } else {
                min = min + "0" + seconds + ".";
            }

            min = min + milliSeconds;
            return min;
        } else if (type == TIME_FORMAT_TYPE_SECOND) {
            // 1234 ms gives "1.2s", where the digit after the point is tenths of a second.
            int allSeconds = (int) (timeInSeconds / 1000);
            int milliSeconds = (int) ((timeInSeconds - allSeconds * 1000) / 100);
            String min = "";
            min = allSeconds + "." + milliSeconds + "s";
            return min;
        } else if (type == TIME_FORMAT_TYPE_MILlISECOND) {
            String min = "";
            // No conversion here; the raw value gets an "ms" suffix.
            min = timeInSeconds + "ms";
            return min;
        }
        return "";
    }

    /**
     * Patterns for the String-format helpers. isNowDay relies on the compact yyyyMMdd form.
     */
    public static final String DATE_FORMAT_STR_YYYYMMDD = "yyyy-MM-dd";
    public static final String DATE_FORMAT_SHORT_YYYYMMDD = "yyyyMMdd";
    public static final String DATE_FORMAT_STR_YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_STR_MYSTUDIO = "MM/dd/yyyy   HH:mm";

    /**
     * Calendar months are zero-based (0 is January). Hours, minutes, seconds and millis keep the
     * current time-of-day from getInstance, so the result varies within the day.
     */
    public static long getSpecifiedDateMillisecond(int year, int month, int date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, date);
        return calendar.getTimeInMillis();

    }
    public static String getTodayDate(String format) {
        long time = System.currentTimeMillis();
        // Resolves to the (long, String) overload of getDate, not the boolean one.
        return getDate(time, format);
    }

    public static String getDate(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }

    public static boolean isNowDay(String date) {
        // Plain string equality, so the argument must be exactly in yyyyMMdd form, for example
        // without separators.
        if (date.equals(getTodayDate(DATE_FORMAT_SHORT_YYYYMMDD))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Convert us to ms.
     * 
     * @param time
     *            in us
     * @return ms
     *
     */
    public static long getUsToMs(long time) {
        // Truncating division: 1999 us becomes 1 ms.
        return time / 1000;
    }

    /**
     * Convert ms to us.
     *
     * @param time
     *            in ms
     * @return us
     * 
     */
    public static long getMsToUs(long time) {
        return time * 1000;
    }

    public static long getMsToUs(int time) {
        return getMsToUs((long) time);
    }

    public static long getSToUs(float time) {
        // 1.5 s becomes 1,500,000 us. The float product is cut toward zero when cast.
        return (long)(time*1000*1000);
    }

    public static float getUsToS(long time) {
        // Divides in float, so fractional seconds are kept.
        return time / 1000.f / 1000.f;
    }
}
