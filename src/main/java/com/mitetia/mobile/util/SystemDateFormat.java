/*
 * Builds a fixed-width timestamp from the device's current local time as year, month, day, hour,
 * minute and second, run together with no separators. Each part after the year is zero-padded to
 * two digits by its own helper.
 */
package com.mitetia.mobile.util;

import java.util.Calendar;

public class SystemDateFormat {

	public static String systemDateFormat(){
		Calendar rightNowTime = Calendar.getInstance();
		// With a four-digit year the result is always 14 characters, so it sorts in time order as
		// plain text.
		return getYear(rightNowTime)+getMonth(rightNowTime)+getDate(rightNowTime)+getHour(rightNowTime)+getMinute(rightNowTime)+getSecond(rightNowTime);
	}
	
	public static String getYear(Calendar rightNowTime){
		return String.valueOf(rightNowTime.get(Calendar.YEAR));
	}
	
	public  static  String getMonth(Calendar rightNowTime){
		// Calendar.MONTH counts from 0, so January arrives as 0, becomes "1" after the +1, and is
		// padded to "01".
		String month= String.valueOf(rightNowTime.get(Calendar.MONTH)+1);
		if(month.length()<2){
			month = "0"+month;
		}
		return month;
	}
	
	public static String getDate(Calendar rightNowTime){
		String date= String.valueOf(rightNowTime.get(Calendar.DAY_OF_MONTH));
		if(date.length()<2){
			date = "0"+date;
		}
		return date;
	}
	public static String getHour(Calendar rightNowTime){
		// HOUR_OF_DAY runs 0 to 23, giving a 24-hour clock; 9 in the evening becomes "21", 9 in
		// the morning becomes "09".
		String hour= String.valueOf(rightNowTime.get(Calendar.HOUR_OF_DAY));
		if(hour.length()<2)
			hour = "0"+hour;
		return hour;
	}
	
	public static String getMinute(Calendar rightNowTime){
		String minute= String.valueOf(rightNowTime.get(Calendar.MINUTE));
		if(minute.length()<2)
			minute = "0"+minute;
		return minute;
	}
	
	public static String getSecond(Calendar rightNowTime){
		String second= String.valueOf(rightNowTime.get(Calendar.SECOND));
		if(second.length()<2)
			second = "0"+second;
		return second;
	}

	/**
	 * Prints one stamp so the format can be checked by hand from the command line.
	 */
	public static void main(String[] args) {
		
		System.out.println(systemDateFormat());
	}
}
