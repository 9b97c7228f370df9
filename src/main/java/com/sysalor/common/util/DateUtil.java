/*
 * Date and time helpers built on Calendar, SimpleDateFormat and epoch-millisecond longs: range and
 * same-day checks, offsets from now, countdown text, formatting and parsing, and reading the
 * current time from a web server's Date header. Each method creates its own SimpleDateFormat, so
 * no formatter is shared between threads. Formatting uses the device's default time zone, which
 * decides where day boundaries fall in the same-day checks. The string-resource getDate combines a
 * locale-dependent pattern with isMorning to insert a morning or afternoon label.
 */
package com.sysalor.common.util;

import android.content.Context;
import android.util.Log;

import androidx.annotation.StringRes;

import com.sysalor.common.BaseContext;
import com.sysalor.common.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings({"unused", "SimpleDateFormat"})
public class DateUtil {
    private static final String TAG = "DateUtil";

    public final static String FULL_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public final static String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 判断当前时间是否处于开始时间和结束时间之间
     */
    public static boolean belongCalendar(Date nowTime, Date beginTime, Date endTime) {
        //设置当前时间
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);
        //设置开始时间
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);
        //设置结束时间
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);
        //处于开始时间之后，和结束时间之前的判断
        return date.after(begin) && date.before(end);
    }

    /**
     * 日期格式化yyyy-MM-dd
     */
    public static String dateFormat(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * 判断传入的时间是否是今天
     */
    public static Boolean isToday(String time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        String today = dateFormat.format(new Date());
        // This is an exact text comparison, so time must be zero-padded yyyy-MM-dd; an unpadded
        // month or day never matches.
        return today.equals(time);
    }

    /**
     * 根加当前时间添加时间
     *
     * @param field 日,时,分. 月..
     */
    public static long addDate(int field, int count) {
        Calendar calendar = Calendar.getInstance();
        //设置起时间
        calendar.setTime(new Date());
        // field is a Calendar constant such as Calendar.HOUR. The result is the epoch milliseconds
        // of now shifted by count.
        calendar.add(field, count);//整数  往后推,负数往前移动
        return calendar.getTimeInMillis();
    }

    public static long plusDays(int count) {
        Calendar calendar = Calendar.getInstance();
        //设置起时间
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, count);//把日期往后增加count天,整数  往后推,负数往前移动
        return calendar.getTimeInMillis();
    }

    /**
     * 倒记时
     *
     * @param time 毫秒
     */
    public static String countDown(long time) {
        long hour1, minute1, second1;// 时，分，秒
        StringBuilder builder = new StringBuilder();
        if (time > 0) {
            // Splits milliseconds into hours, minutes and seconds, dropping leftover milliseconds.
            // For example, 3723000 gives "01:02:03"; hours above 99 print with more digits.
            hour1 = time / 3600000;// 1小时=3600000
            minute1 = (time - hour1 * 3600000) / 60000;
            second1 = (time - hour1 * 3600000 - minute1 * 60000) / 1000;
            if (hour1 < 10) {
                builder.append("0").append(hour1).append(":");
            } else {
                builder.append(hour1).append(":");
            }
            if (minute1 < 10) {
                builder.append("0").append(minute1).append(":");
            } else {
                builder.append(minute1).append(":");
            }
            if (second1 < 10) {
                builder.append("0").append(second1);
            } else {
                builder.append(second1);
            }
        } else {
            return "00:00:00";
        }
        return builder.toString();
    }

    /**
     * 获取当前时间
     */
    public static String getDate() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);// 获取年份
        int month = cal.get(Calendar.MONTH);// 获取月份
        int day = cal.get(Calendar.DATE);// 获取日
        StringBuilder date = new StringBuilder("");
        // Calendar.MONTH is zero-based, hence the +1. No part is zero-padded, so single-digit
        // months or days do not match DATE_FORMAT.
        date.append(year).append("-").append((month + 1)).append("-").append(day);
        return date.toString();
    }

    /**
     * 获取日期时间
     */
    public static long getDate(String dateTime, String format, Locale locale) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
        long date = 0;
        try {
            // Returns 0 when dateTime cannot be parsed.
            date = formatter.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 获取当前时间
     */
    public static String getCurrentTime(String format, Locale locale) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
        return formatter.format(new Date());
    }

    /**
     * 是否是上午
     */
    private static boolean isMorning(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("H:mm:s", Locale.CHINA);
        // time is epoch milliseconds as text. Long.valueOf runs before the try, so non-numeric
        // text throws NumberFormatException to the caller.
        java.util.Date date = new java.util.Date(Long.valueOf(time));
        String hour;
        boolean isMorning = false;
        try {
            hour = formatter.format(date);
            if (hour != null) {
                // The "H" pattern is 24-hour, so hours 0 to 11 count as morning.
                if (Integer
                        .valueOf(hour.substring(0, hour.indexOf(":"))) < 12)
                    isMorning = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMorning;
    }

    /**
     * 是否新的一天
     */
    public static boolean isNewDay(Context context, long lastTimeStr, long currentTimeStr) {
        boolean isNewDay = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        java.util.Date lastTime = new java.util.Date(lastTimeStr);
        java.util.Date currentTime = new java.util.Date(currentTimeStr);
        try {
            String lastDate = sdf.format(lastTime);
            String currentDate = sdf.format(currentTime);
            // Days differ when their yyyyMMdd text differs in the default time zone, so two
            // instants a minute apart across midnight count as a new day.
            if (!lastDate.equals(currentDate)) {
                isNewDay = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isNewDay;
    }

    /**
     * 返回一个格式化日期
     */
    public static String formatDate(long date, String format) {
        // No locale is given, so the default locale formats the pattern.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(new Date(date));
    }

    /**
     * 是否是今天
     */
    public static boolean isToday(long time, Locale locale) {
        return isThisTime(time, "yyyy-MM-dd", locale);
    }

    /**
     * 简化SimpleDateFormat
     */
    public static boolean isThisTime(long time, String patten, Locale locale) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(patten, locale);
        String param = sdf.format(date);//参数时间
        String now = sdf.format(new Date());//当前时间
        // Matches when both times format to the same text, so the pattern sets the granularity;
        // for example, "yyyy-MM" means the same month.
        if (param.equals(now)) {
            return true;
        }
        return false;
    }

    /**
     * 返回时间吧
     */
    public static long getTime(long getTimeStr, String format) {
        Date getTime = new Date(getTimeStr);
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        // Formatting and then parsing with the same pattern truncates to that pattern's precision;
        // "yyyy-MM-dd" yields midnight of that day in the default time zone. Returns 0 if parsing
        // fails.
        String param = sdf.format(getTime);//参数时间
        Log.e(TAG, "getTime:" + param);
        try {
            Log.e(TAG, "getTime Long:" + sdf.parse(param).getTime());
            return sdf.parse(param).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取网站时间
     *
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getWebsiteDatetime(String webUrl) {
        try {
            URL url = new URL(webUrl);// 取得资源对象
            URLConnection uc = url.openConnection();// 生成连接对象
            // This is blocking network I/O. Called on the main thread, Android throws
            // NetworkOnMainThreadException, which is not caught here.
            uc.connect(); // 发出连接
            // getDate reads the response's Date header. It is 0 when the header is missing, which
            // formats as the epoch.
            long ld = uc.getDate(); // 取得网站日期时间
            if (uc instanceof HttpURLConnection) {
                ((HttpURLConnection) uc).disconnect();
            }
            Date date = new Date(ld); // 转换为标准时间对象
            SimpleDateFormat sdf = new SimpleDateFormat(FULL_TIME_PATTERN, Locale.CHINA);
            Log.e("WebsiteDateTime", sdf.format(date));
            return sdf.format(date);
        } catch (MalformedURLException e) {

            e.printStackTrace();
            // Null signals either a malformed URL or a failed connection.
            return null;
        } catch (IOException e) {

            e.printStackTrace();
            return null;
        }
    }

    public static long getWebsiteDatetimeLong() {
        try {
            // The server URL comes from a string resource. Both failure paths fall back to the
            // device clock.
            URL url = new URL(BaseContext.getInstance().getString(R.string.website_time_url));// 取得资源对象
            URLConnection uc = url.openConnection();// 生成连接对象
            uc.connect(); // 发出连接
            long ld = uc.getDate(); // 取得网站日期时间
            if (uc instanceof HttpURLConnection) {
                ((HttpURLConnection) uc).disconnect();
            }
            return ld;
        } catch (MalformedURLException e) {

            e.printStackTrace();
            return System.currentTimeMillis();
        } catch (IOException e) {

            e.printStackTrace();
            return System.currentTimeMillis();
        }
    }

    public static String getDate(Context context, String time, @StringRes int morningRes, @StringRes int afternoonRes)
    {
        SimpleDateFormat formatter;
        // The country check picks either a Chinese-style pattern or a dashed one. Both use the
        // 12-hour "h" field, so a separate morning or afternoon label is needed.
        if (AppUtil.INSTANCE.getCountry(context).contains("CN"))

            formatter = new SimpleDateFormat("yyyy年M月d日 h:mm:ss", Locale.CHINA);
        else
            formatter = new SimpleDateFormat("yyyy-M-d h:mm:ss", Locale.CHINA);

        java.util.Date date = new java.util.Date(Long.valueOf(time));
        String hour = null;
        try {
            hour = formatter.format(date);
            if (hour != null) {
                if (isMorning(time)) {
                    // String.replace swaps every space, and each pattern has exactly one. The
                    // label therefore goes between date and time, directly before the hour with no
                    // space after it.
                    hour = hour.replace(" ", " "+context.getString(morningRes));
                } else {
                    hour = hour.replace(" ", " "+context.getString(afternoonRes));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if formatting threw.
        return hour;// 返回时间
    }
}
