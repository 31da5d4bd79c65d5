/*
 * Turns epoch-millisecond timestamps and the current clock into display strings, mostly with
 * Chinese labels, and computes week and month boundary timestamps. getDateShow compares a
 * timestamp with the clock and passes it to a past or a future helper. Each helper reads the clock
 * again and picks relative wording or a dotted date. Every member is static and keeps no mutable
 * state; each call builds its own Calendar and SimpleDateFormat, so calls need no ordering.
 * Boundary methods return milliseconds, except getWeekFirstDays, which returns seconds.
 */
package com.dravabex.seller.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils
{
    //常规显示日期   eg：2013.08.09
    public static final String TIME_FORMAT_0="yyyy.MM.dd";
    
    public static final String TIME_FORMAT_1="yyyyMMdd_HHmmss";
    
    //常规显示时间   eg：2013-08-09
    public static final String TIME_FORMAT_2="yyyy-MM-dd";
    
    /**
     * Patterns 3, 6, 8, 9, 11 and 12 put two spaces between the date part and the time part;
     * pattern 5 uses one.
     */
    public static final String TIME_FORMAT_3="yyyy.MM.dd  HH:mm";
    
    public static final String TIME_FORMAT_4="HH:mm";
    
    public static final String TIME_FORMAT_5="MM.dd HH:mm";

    public static final String TIME_FORMAT_6="yyyy.MM.dd  HH:mm:ss";
    
    public static final String TIME_FORMAT_7="yyyy.MM";
    
    public static final String TIME_FORMAT_8="yyyy-MM-dd  HH:mm";
    
    public static final String TIME_FORMAT_9="yyyy-MM-dd  HH:mm:ss";
    
    public static final String TIME_FORMAT_10="MM-dd";
    
    public static final String TIME_FORMAT_11="yyyy/MM/dd  HH:mm:ss";
    
    public static final String TIME_FORMAT_12="yyyy/MM/dd  HH:mm";
    
    /**
     * Unit lengths in milliseconds. HOUR*24*3 is 259,200,000, well inside int range, and widens to
     * long when compared with durations.
     */
    private static final int SECOND=1*1000;
    private static final int MINUTE=60*1000;
    private static final int HOUR=60*60*1000;

    private TimeUtils(){}

    public static String getCurrentTime(){
        return getCurrentTime(TIME_FORMAT_0);
    }

    public static String getCurrentTime(String format){
        Date date=new Date(System.currentTimeMillis());
        // A fresh formatter per call means no SimpleDateFormat instance, which is not thread-safe,
        // is ever shared between threads.
        SimpleDateFormat dateFormat=new SimpleDateFormat(format, Locale.SIMPLIFIED_CHINESE);
        return dateFormat.format(date);
    }
    /**
     * @param longTime
     * @return 2015.05.17
     */
	public static String getDateFormatDotYMD(long longTime) {

		Date date = new Date(longTime);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd",
				Locale.SIMPLIFIED_CHINESE);
		return simpleDateFormat.format(date);
	}
	
	public static String getDateStr(long time,String formatStr)
	{
		Date date=new Date(time);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr,
				Locale.SIMPLIFIED_CHINESE);
		return simpleDateFormat.format(date);
	}
	
	/**
	 * 获得时间戳的展示字符串
	 * 过去的时间：几秒前、几分钟前、几个小时前、昨天 HH:mm、前天 HH:mm，更早为 M.d  HH:mm 或 yyyy.M.d  HH:mm
	 * 将来的时间：今天 HH:mm、明天 HH:mm、后天 HH:mm，更晚为 M.d  HH:mm 或 yyyy.M.d  HH:mm
	 * @param longTime
	 */
	public static String getDateShow(long longTime) {
        // Only a strictly positive difference counts as past; a timestamp equal to now goes to the
        // future branch and shows as "今天 HH:mm".
        long duration=System.currentTimeMillis()-longTime;
        if (duration > 0) {
            return getDateShowPast(longTime);
        } else{
            return getDateShowFuture(longTime);
        }
    }

    private static String getDateShowPast(long longTime) {
        // The clock is read again here, so this duration can be a few milliseconds larger than the
        // one getDateShow tested.
        long duration=System.currentTimeMillis()-longTime;
        if(duration<HOUR*1){
            int minute=(int)(duration/MINUTE);
            if(minute>0)
                return minute+"分钟前";
            else{
                // Under one second still reports at least 1, so 500 ms ago gives "1秒前" and 30 s
                // ago gives "30秒前".
                int second=(int)(duration/SECOND>=1? duration/SECOND:1);
                return second+"秒前";
            }
        }else{
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.setTimeInMillis(longTime);
            // Within three days, the day-of-month checks below can return relative wording; when
            // none matches, control falls through to the dotted date format.
            if(duration<HOUR*24*3){
                Calendar todayCal = Calendar.getInstance(Locale.CHINA);
                // Only the day-of-month field is compared with today's, so 5 hours ago on the same
                // day gives "5个小时前".
                if (calendar.get(Calendar.DATE) == todayCal.get(Calendar.DATE)) {
                    int hour=(int)(duration/HOUR);
                    return hour+"个小时前";
                } else {
                    // todayCal is changed in place, so this add moves it to yesterday and the
                    // later add moves it to two days ago.
                    todayCal.add(Calendar.DATE, -1);
                    if (calendar.get(Calendar.DATE) == todayCal.get(Calendar.DATE)) {
                        return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(calendar.getTime());
                    } else {
                        todayCal.add(Calendar.DATE, -1);
                        if (calendar.get(Calendar.DATE) == todayCal.get(Calendar.DATE)) {
                            return "前天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(calendar.getTime());
                        }
                    }
                }
            }
            Calendar currentCalendar=Calendar.getInstance(Locale.CHINA);
            // Same year omits the year and nothing is zero-padded, e.g. "3.7  09:05"; otherwise
            // the year is prefixed, e.g. "2019.3.7  09:05".
            if (calendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)) {
                return  (calendar.get(Calendar.MONTH)+1) + "."
                        +calendar.get(Calendar.DAY_OF_MONTH) + "  " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(calendar.getTime());
            } else {
                return  calendar.get(Calendar.YEAR) + "."
                        + (calendar.get(Calendar.MONTH)+1) + "."
                        +calendar.get(Calendar.DAY_OF_MONTH) + "  " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(calendar.getTime());
            }
        }
    }

    private static String getDateShowFuture(long longTime) {
        long duration=longTime-System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(longTime);
        // Here duration is zero or positive, because getDateShow routes only non-past times to
        // this method.
        if (duration < HOUR * 24 * 3) {
            Calendar todayCal = Calendar.getInstance(Locale.CHINA);
            if (calendar.get(Calendar.DATE) == todayCal.get(Calendar.DATE)) {
                return "今天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(calendar.getTime());
            } else {
                // todayCal moves forward one day here and another day below, testing for tomorrow
                // and then the day after.
                todayCal.add(Calendar.DATE, 1);
                if (calendar.get(Calendar.DATE) == todayCal.get(Calendar.DATE)) {
                    return "明天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(calendar.getTime());
                } else {
                    todayCal.add(Calendar.DATE, 1);
                    if (calendar.get(Calendar.DATE) == todayCal.get(Calendar.DATE)) {
                        return "后天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(calendar.getTime());
                    }
                }
            }
        }
        Calendar currentCalendar=Calendar.getInstance(Locale.CHINA);
        if (calendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)) {
            return  calendar.get(Calendar.MONTH)+1 + "."
                    +calendar.get(Calendar.DAY_OF_MONTH) + "  " +new SimpleDateFormat("HH:mm", Locale.CHINA).format(calendar.getTime());
        } else {
            return  calendar.get(Calendar.YEAR) + "."
                    +(calendar.get(Calendar.MONTH)+1) + "."
                    +calendar.get(Calendar.DAY_OF_MONTH) + "  " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(calendar.getTime());
        }
    }

    public static String getDateCustomerShowFuture(long longTime) {
        long duration=longTime-System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(longTime);
        // A past timestamp has a negative duration, so it also enters this block; that is how the
        // "昨天 " case below can match.
        if (duration < HOUR * 24 * 3) {
            Calendar todayCal = Calendar.getInstance(Locale.CHINA);
            // Year, month and day are all compared, so a match needs the same calendar day as
            // today.
            if (calendar.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH) && calendar.get(Calendar.DATE) == todayCal.get(Calendar.DATE)) {
                return "今天 ";
            } else {
                todayCal.add(Calendar.DATE, -1);
                if (calendar.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH) && calendar.get(Calendar.DATE) == todayCal.get(Calendar.DATE)) {
                    return "昨天 ";
                }
            }
        }
        Calendar currentCalendar=Calendar.getInstance(Locale.CHINA);
        if (calendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)) {
            // Both branches give month.day with no year or time, e.g. "12.31".
            return  calendar.get(Calendar.MONTH)+1 + "."
                    +calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            return  calendar.get(Calendar.MONTH)+1 + "."
                    +calendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * @param startDate
     * @param endDate
     * @return startDate大于endDate 就返回false，否则返回true
     */
    public static boolean compareTime(String startDate,String endDate)
    {
        // Parsing uses the default locale and time zone; two equal date strings yield true.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            Date dt1 = df.parse(startDate);
            Date dt2 = df.parse(endDate);
            if (dt1.getTime() > dt2.getTime())
            {
                return false;
            }
        } catch(Exception exception)
        {
            // On any parse failure, including null input, the trace is printed and control falls
            // through to return true.
            exception.printStackTrace();
        }

        return true;
    }

    /**
     * @return 返回本周一 0时0分0秒的时间戳
     */
    public static long getWeekFirstDay(){
        // The week is taken to start on Monday, whatever the default locale.
        // Milliseconds keep their current value.
        Calendar cal=Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // With Monday as first day, setting DAY_OF_WEEK stays in the current week, so on a Sunday
        // the result moves back six days.
        cal.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        return  cal.getTimeInMillis();
    }

    public static long getWeekFirstDays(Date date) {  
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Time of day from the input is kept and the default locale's first day of week applies;
        // the result is divided into seconds.
        return cal.getTimeInMillis()/1000;  
    }
       
    public static String getCurrentMonthFirstDay(){
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar=Calendar.getInstance();
        Calendar calendar1=Calendar.getInstance();
        // Adding zero months leaves the date unchanged; only the day is moved to 1, and the time
        // of day is kept.
        calendar1.add(Calendar.MONTH, 0);
        calendar1.set(Calendar.DAY_OF_MONTH,1);
        return format.format(calendar1.getTime());
    }

    public static String getCurrentMonthLastDay(){
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar=Calendar.getInstance();
        Calendar calendar1=Calendar.getInstance();
        calendar1.add(Calendar.MONTH, 1);
        // A lenient Calendar resolves day 0 to the last day of the month before, so one month
        // ahead then day 0 gives this month's last day.
        calendar1.set(Calendar.DAY_OF_MONTH,0);
        return format.format(calendar1.getTime());
    }

    /**
     * 获得这个月的第一天 0时0分
     * @return 本月的第一天
     */
    public static long getMonthFirstDay()
    {
        return getMonthFirstDay(0);
    }

    public static long getMonthLastDay()
    {
        // Index 1 gives the last day of the current month, because getMonthLastDay(int) steps back
        // one day from the shifted month's first day.
        return getMonthLastDay(1);
    }

    /**
     *  获得月的第一天0时0分
     * 返回为从1970年1月1日 00:00:00 GMT 起的毫秒数
     * @param index 相对本月偏移的月数 eg: 1 0，-1
     * @return 返回时间戳
     */
    public static long getMonthFirstDay(int index) {
        Calendar cal = Calendar.getInstance();
        // The month is added before the day is set; from a 31st with index 1, add clamps to next
        // month's end, then day 1 gives next month's first day.
        cal.add(Calendar.MONTH, index);
        cal.set(Calendar.DAY_OF_MONTH,1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Milliseconds are not reset, so the result carries the current millisecond value past
        // midnight.
        return cal.getTimeInMillis();
    }

    /**
     *  获得偏移后月份的上一个月的最后一天23时59分59秒
     * 返回为从1970年1月1日 00:00:00 GMT 起的毫秒数
     * @param index 相对本月偏移的月数 eg: 1 0，-1
     * @return 返回时间戳
     */
    public static long getMonthLastDay(int index) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, index);
        // Day 0 resolves to the last day of the previous month, so index 0 gives last month's
        // final day and index -1 the month before that.
        cal.set(Calendar.DAY_OF_MONTH,0);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        return cal.getTimeInMillis();
    }

    /**
     * 参数毫秒数
     * @param endDate
     * @param nowDate
     * @return 4天3小时 或 3小时4分 或 4分
     */
    public static String getDatePoor(long endDate, long nowDate) {
        long diff = endDate - nowDate;
        // For diff = 1 day 3 h 5 min: days = 1, hours = 3, minutes = 5, giving "1天3小时"; minutes
        // are dropped when days are shown.
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
        long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
        // A negative diff gives zero days and zero or negative hours, so it lands here and may
        // print a negative count such as "-1分".
        if(days<=0&&hours<=0){
            return minutes+"分";
        }else if(days<=0&&hours>0){
            return hours+"小时"+minutes + "分";
        }else{
            return  days+"天"+hours+"小时";
        }

    }

    public static long getDuration(long time1,long time2){
        // Returns the absolute difference in either argument order, e.g. getDuration(5, 8) and
        // getDuration(8, 5) both give 3.
        if(time1>time2)
            return time1-time2;
        return time2-time1;
    }

}
