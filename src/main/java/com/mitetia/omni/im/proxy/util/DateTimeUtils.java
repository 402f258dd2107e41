package com.mitetia.omni.im.proxy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述：日期时间工具类，格式化与解析使用同一格式
 */
public class DateTimeUtils {

	/**
	 * 日期时间格式
	 */
	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 日期时间转为字符串
	 *
	 * @param date 日期时间
	 * @return 格式为 yyyy-MM-dd HH:mm:ss 的字符串
	 */
	public static String formatDateTime(Date date) {
		return new SimpleDateFormat(DATE_TIME_PATTERN).format(date);
	}

	/**
	 * 字符串转为日期时间
	 *
	 * @param dateTime 格式为 yyyy-MM-dd HH:mm:ss 的字符串
	 * @return 日期时间
	 * @throws ParseException 格式不符
	 */
	public static Date parseDateTime(String dateTime) throws ParseException {
		return new SimpleDateFormat(DATE_TIME_PATTERN).parse(dateTime);
	}
}
