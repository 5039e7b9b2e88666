/*
 * Static helpers that handle calendar dates as int arrays and as zero-padded strings such as
 * 2012-04-16 or 2012-04-16-16:55:07. Month lengths and the leap-year rule drive the day and month
 * stepping and the validation. getDateString writes the '-' and ':' layout, trimDate, trimTime and
 * trimDateTime parse it back, and converTimeFormat turns it into a Calendar for the creation-date
 * check. Most methods take 1-based months and subtract 1 before using Calendar, but getDayOfWeek
 * and isBeforeToday pass the month through unchanged, so there it is 0-based.
 */
package com.valtetro.tpsmessage.utility;

import android.content.Context;
import android.provider.Settings;

import java.util.Calendar;
import java.util.regex.Pattern;

public class DateUtility {

	//Constant
	public static final int DATE_STRING_SHORT = 0;
	public static final int DATE_STRING_LONG = 1;

	public static final String DISPLAY_SEPERATOR = "/";
	public static final String DATE_SEPARATOR = "-";
	private static final String TIME_SEPARATOR = ":";
	
	public static final int MIN_AGE = 6;
	public static final int MAX_AGE = 15;
	
	
	/**
	 * Pulls the 1-based month into range one step first: any month below 1 becomes December of the
	 * previous year and any month above 12 becomes January of the next, so the result is never 0.
	 * Example: (2012, 0) is December 2011, 31 days.
	 */
	public static int DaysOfMonth(int yyyy, int mm) {
		int size = 0;
		
		if (mm < 1) { mm = 12; yyyy--; }
		if (mm > 12) { mm = 1; yyyy++; }
		
		switch (mm) {
		case 1: 
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			size = 31;
			break;		
		case 4:
		case 6:
		case 9:
		case 11:
			size = 30;
			break;
		// Leap rule: divisible by 4 but not by 100, or divisible by 400; 2000 gives 29, 1900 gives
		// 28.
		case 2:
			if (((yyyy%4==0)&&(yyyy%100!=0))||(yyyy%400==0))
				size=29;
			else
				size=28;		
			break;
		}
		return size;	
	}
	
	/**
	 * Month wraps as in DaysOfMonth, year included, but the day is not checked: (2012, 13, 5)
	 * gives "2013-01-05".
	 */
	public static String getKey(int yyyy, int mm, int dd) {
		
		String tempMonth;
		String tempDay;
		
		if (mm < 1) { mm = 12; yyyy--; }
		if (mm > 12) { mm = 1; yyyy++; }
		
		if (mm < 10) tempMonth = "0"+String.valueOf(mm);
		else tempMonth = String.valueOf(mm);
		
		if (dd < 10) tempDay = "0"+String.valueOf(dd);
		else tempDay = String.valueOf(dd);
		
		return String.valueOf(yyyy) + "-" + tempMonth + "-" 
										+ tempDay;
	}
	
	/**
	 * Only 12 wraps: (2012, 12) gives {2013, 1}; any other month just gains one, with no range
	 * check.
	 */
	public static int[] nextMonth(int yyyy, int mm) {
		if (mm == 12) {
			yyyy++;
			mm = 1;		
		} else mm++;
		return new int[] {yyyy, mm};
	}

	/**
	 * Only 1 wraps: (2012, 1) gives {2011, 12}; any other month just loses one.
	 */
	public static int[] lastMonth(int yyyy, int mm) {
		if (mm == 1) {
			yyyy--;
			mm = 12;		
		} else mm--;
		return new int[] {yyyy, mm};
	}
	
	/**
	 * Unlike the two-argument form, this keeps the year and returns mm - 1, adding one to the day
	 * when the given month has 31 days: (2012, 3, 10) gives {2012, 2, 11} and (2012, 1, 5) gives
	 * {2012, 0, 6}.
	 */
	public static int[] lastMonth(int yyyy, int mm, int dd) {
		int[] date = new int[3];
		int lastM =  mm - 1;
		date[0] = yyyy;
		date[1] = lastM;
		date[2] = dd;
		if ( DaysOfMonth(yyyy, mm) == 31 ) {
			date[2] = dd + 1;
		}
		return date;
	}
	
	/**
	 * Rolls over to day 1 of the following month through nextMonth once the day passes the month
	 * length: (2012, 2, 29) gives {2012, 3, 1} and (2011, 12, 31) gives {2012, 1, 1}.
	 */
	public static int[] nextDay(int yyyy, int mm, int dd) {
		dd++;
		if (dd>DaysOfMonth(yyyy, mm)) {
			dd=1;
			int[] temp = nextMonth(yyyy, mm);
			yyyy = temp[0];
			mm = temp[1];
		}
		return new int[] {yyyy, mm, dd};
	}
	
	public static int[] lastDay(int yyyy, int mm, int dd) {
		dd--;
		// The month is stepped back before its length is read, so the day becomes the last day of
		// the previous month: (2012, 3, 1) gives {2012, 2, 29}.
		if (dd<1) {			
			int[] temp = lastMonth(yyyy, mm);
			yyyy = temp[0];
			mm = temp[1];
			dd=DaysOfMonth(yyyy, mm);
		}
		return new int[] {yyyy, mm, dd};
	}

	//month is start from 1
	public static boolean isWeekend(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based.
		calendar.set(year, month - 1, day);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK); 
		if (dayOfWeek == Calendar.SUNDAY ||dayOfWeek == Calendar.SATURDAY) {
			return true;
		}
		return false;
	}
	
	// return hour and minute
	public static int[] getCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);	
		int[] time = new int[2];
		time[0] = hour;
		time[1] = minute;
		return time;
	}
	
	public static int getCurrentWeek() {
		Calendar calendar = Calendar.getInstance();
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		return dayOfWeek;
	}
	
	public static int getDayOfWeek(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// The month goes to Calendar as given, so it is 0-based here, unlike isWeekend: (2012, 3,
		// 16) means 16 April.
		calendar.set(year, month, day);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		return dayOfWeek;
	}
	
	// the String should be concat with "-", example : 2012-4-16
	public static int[] trimDate(String date) {
		int[] dateI = new int[3];
		// Empty or non-numeric pieces become 0, pieces past the third are ignored and missing ones
		// stay 0; '2012-04-16-16:55' gives {2012, 4, 16}.
		String[] splitArray = date.split(DATE_SEPARATOR);
		int temp = 0;
		for (int i = 0, length = splitArray.length; i < length; i++) {
			temp = 0;
			if(splitArray[i] != null && splitArray[i].length() != 0) {
				try {
					temp = Integer.parseInt(splitArray[i]);
				} catch (Exception e) {
					temp = 0;
				}
			}
			switch (i) {
			case 0:
				dateI[0] = temp;
				break;
			case 1:
				dateI [1] = temp;
				break;
			case 2:
				dateI[2] = temp;
				break;
			}
		}
		splitArray = null;
		return dateI;
	}
	
	// the String should be concat with ":", example : 16:55
	public static int[] trimTime(String time) {
		int[] timeI = new int[3];
		// Same parsing as trimDate, on ':', into three slots: '16:55' gives {16, 55, 0}.
		String[] splitArray = time.split(TIME_SEPARATOR);
		int temp = 0;
		for (int i = 0, length = splitArray.length; i < length; i++) {
			temp = 0;
			if(splitArray[i] != null && splitArray[i].length() != 0) {
				try {
					temp = Integer.parseInt(splitArray[i]);
				} catch (Exception e) {
					temp = 0;
				}
			}
			switch (i) {
			case 0:
				timeI[0] = temp;
				break;
			case 1:
				timeI [1] = temp;
				break;
			case 2:
				timeI[2] = temp;
				break;
			}
		}
		splitArray = null;
		return timeI;
	}
	
	// trim date time String, example : 2012-04-16-16:55
	public static int[] trimDateTime(String date) {
		int[] dateTime = new int[6];
		// The time is the text after the last '-', while trimDate reads the whole string but keeps
		// only its first three pieces; '2012-04-16-16:55' gives {2012, 4, 16, 16, 55, 0}.
		String time = date.substring(date.lastIndexOf("-") + 1, date.length());
		int[] dateI = trimDate(date);
		int[] timeI = trimTime(time);
		for (int i = 0, length = dateI.length; i < length; i++) {
			dateTime[i] = dateI[i];
		}
		dateI = null;
		for (int i = 0, length = timeI.length; i < length; i++) {
			dateTime[i + 3] = timeI[i];
		}
		timeI = null;
		return dateTime;
	}
	
	public static boolean isBeforeToday(int year, int month, int day, 
														int hour, int minute) {
		Calendar now = Calendar.getInstance();
		Calendar cbTime = Calendar.getInstance();
		//month 0-11
		cbTime.set(year, month, day, hour, minute);
		// Seconds and milliseconds are not set and keep the values from when cbTime was created,
		// which is no earlier than now, so a time in the current minute counts as not before.
		return cbTime.before(now);
	}
	
	/**
	 * @return Today's date and time as
	 * {year, month (1-12), day, hour, minute, second}
	 */
	public static int[] getCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Converts Calendar's 0-based month to 1-12.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		return new int[] {year, month, day, hour, minute, second};
	}
	
	/**
	 * @param format
	 * 0 : get date
	 * 1 : get date and Time
	 * @return Today's date
	 */
	public static String getCurrentDate(int format) {
		int[] date = getCurrentDate();
		String dateS = null;
		// Any other format value leaves the result null.
		switch (format) {
		case DATE_STRING_SHORT :
			dateS = getDateString(date[0], date[1], date[2]);
			break;
		case DATE_STRING_LONG : 
			dateS = getDateString(date[0], date[1], date[2], date[3], date[4], date[5]);
			break;
		}
		date = null;
		return dateS;
	}
	
	public static String getDateString(int[] date) {
		// Three elements match getSemesterStartDay output and six match getCurrentDate; any other
		// length gives null.
		if (date.length == 3)
			return getDateString(date[0], date[1], date[2]);
		if (date.length == 6)
			return getDateString(date[0], date[1], date[2],date[3], date[4], date[5]);
		return null;
	}
	
	// get the string form of yyyy-mm-dd
	public static String getDateString(int year, int month, int day) {
		return getDateString(year, month, day, -1, -1, -1);
	}
	
	// get the string form with hours, minutes and seconds
	public static String getDateString(int year, int month, int day, 
						int hour, int minute, int second) {
		// Values below 10 get a leading zero: (2012, 4, 6, 9, 5, 7) gives '2012-04-06-09:05:07',
		// with a '-' before the time so trimDateTime can read it back. Any of hour, minute or
		// second equal to -1 gives just '2012-04-06'.
		String monthS = (month < 10 ? "0" + String.valueOf(month) : String.valueOf(month));
		String dayS = (day < 10 ? "0" + String.valueOf(day) : String.valueOf(day));
		String hourS = (hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour));
		
		if( hour == -1 || minute == -1 || second == -1) 
			return (String.valueOf(year) + DATE_SEPARATOR + monthS
					+ DATE_SEPARATOR + dayS);
		
		else {
			String minuteS = (minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute));
			String secondS = (second < 10 ? "0" + String.valueOf(second) : String.valueOf(second));
			return (String.valueOf(year) + DATE_SEPARATOR 
					+ monthS + DATE_SEPARATOR 
					+ dayS + DATE_SEPARATOR
					+ hourS + TIME_SEPARATOR
					+ minuteS + TIME_SEPARATOR
					+ secondS);
		}
		
	}
	
	/*
	 * 验证日期有限性
	 */
	public static boolean validateDate(int year, int month, int day) {
		// Rejects years below 1, months outside 1 to 12 and days outside the month length, with
		// the same leap rule as DaysOfMonth: (2012, 2, 29) passes and (2013, 2, 29) fails.
		if(year <= 0){
			return false;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			if(day > 31 || day <= 0){
				return false;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			if(day > 30 || day <=0){
				return false;
			}
			break;
		case 2:
			if(((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)){
				if(day > 29 || day <= 0){
					return false;
				}
			} else {
				if(day > 28 || day <= 0){
					return false;
				}
			}
			break;
		default:
			return false;
		}
		return true;
	}
	
    public static boolean validateDate(String year, String month, String day) {
    	// "^\\d{0,9}$" also accepts an empty string, so empty fields are rejected separately below;
    	// nine digits at most always fit in an int.
    	if(!Pattern.matches("^\\d{0,9}$", year)){
    		return false;
    	}
    	if(!Pattern.matches("^\\d{0,9}$", month)){
    		return false;
    	}
    	if(!Pattern.matches("^\\d{0,9}$", day)){
    		return false;
    	}
        // check if date valid ?
        if (year.equals("") || month.equals("") || day.equals("")) { return false; }
  
        // check if date out of range ?
    	int y = Integer.parseInt(year);
    	int m = Integer.parseInt(month);
    	int d = Integer.parseInt(day);
		// From here the checks match the int version.
		if(y  <= 0){
			return false;
		}
		switch (m) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			if(d > 31 || d <= 0){
				return false;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			if(d > 30 || d <=0){
				return false;
			}
			break;
		case 2:
			if(((y % 4 == 0) && (y % 100 != 0)) || (y % 400 == 0)){
				if(d > 29 || d <= 0){
					return false;
				}
			} else {
				if(d > 28 || d <= 0){
					return false;
				}
			}
			break;
		default:
			return false;
		}
		return true;
    }
    
    public static boolean validateAge(String year) {
    	// Age is the current year minus the given year, within MIN_AGE to MAX_AGE inclusive: a
    	// year 15 before the current one passes, one 16 before fails.
    	if(Pattern.matches("^\\d*$", year) && !year.equals("")){
    		int y = Integer.parseInt(year);
    		Calendar calendar = Calendar.getInstance();
    		if(calendar.get(Calendar.YEAR) - y >= DateUtility.MIN_AGE
    				&& calendar.get(Calendar.YEAR) - y <= DateUtility.MAX_AGE){
    			return true;
    		}
    	}
    	return false;
    }
    
    public static boolean getAutoState(Context context) {
        try {
            // A positive AUTO_TIME value means the device sets its time automatically; a missing
            // setting is also treated as automatic.
            if (Settings.System.getInt(context.getContentResolver(),Settings.System.AUTO_TIME) > 0)
            	return true;
            else
            	return false;
        } catch (Settings.SettingNotFoundException snfe) {
            return true;
        }
    }
    public static int[] getSemesterStartDay() {
		int[] date = getCurrentDate();
		return getSemesterStartDay(date);
	}
	
	public static String getSemesterStartDayString() {
		int[] date = getSemesterStartDay();
		return getDateString(date);
	}
	
	public static int[] getSemesterStartDay(int[] current) {
		int month = current[1];
		// Day is always 1, and current[1] must be a 1-based month. Month 9 gives {year, 8, 1},
		// month 1 gives {year - 1, 8, 1} and month 5 gives {year, 2, 1}.
		int[] response = { current[0], current[1], 1};
		if (month >= ConstantTable.LAST_SEMESTER_START_MONTH) {
			response[1] = ConstantTable.LAST_SEMESTER_START_MONTH;
		} else if (month < ConstantTable.NEXT_SEMESTER_START_MONTH) {
			response[1] = ConstantTable.LAST_SEMESTER_START_MONTH;
			//the last semester is from
			//eg : date = 2012-01-09 , 
			//its last semester start date, so the year should be minus 1
			response[0] -= 1;
		} else {
			response[1] = ConstantTable.NEXT_SEMESTER_START_MONTH;
		}
		return response;
	}
	// convert date time string to Calendar
	// 2012-02-03-15:04:07 to Calendar
	public static Calendar converTimeFormat(String times) {
		int[] timeI = trimDateTime(times);
		Calendar calendar = Calendar.getInstance();
		// Milliseconds are not set and keep the value from the moment the Calendar was created.
		calendar.set(timeI[0], timeI[1] - 1, timeI[2], timeI[3], timeI[4], timeI[5]);
		timeI = null;
		return calendar;
	}
	
	// the createDate should have format 2012-02-03 15:04:07, usually it is CreateDate of CB
	public static boolean checkCBCreateDateAfterSpecificTime(String createDate, int[] date) {
		// A missing creation date counts as after the limit.
		if (createDate == null) {
			return true;
		}
		// Turns '2012-02-03 15:04:07' into '2012-02-03-15:04:07', the layout trimDateTime splits.
		createDate = createDate.replaceAll(" ", DATE_SEPARATOR);
		Calendar createDateCalendar = DateUtility.converTimeFormat(createDate);
		Calendar updateLimitCalendar = Calendar.getInstance();
		// The limit is the last moment of the given day, with date[1] 1-based.
		updateLimitCalendar.set(date[0], date[1] - 1, date[2], 23, 59, 59);
		updateLimitCalendar.set(Calendar.MILLISECOND, 999);
		
		// True only for a creation time on a later day: for date {2012, 2, 3}, '2012-02-04
		// 00:00:00' gives true and '2012-02-03 23:00:00' gives false.
		return createDateCalendar.after(updateLimitCalendar);
	}
	
	// convert String yyyy-MM-dd HH:mm:ss to Calendar
	public static Calendar converTimeFormatWithContactBookCreateDate(String createDate) {
		if (createDate == null) {
			return null;
		}
		createDate = createDate.replaceAll(" ", DATE_SEPARATOR);
		return DateUtility.converTimeFormat(createDate);
	}

}
