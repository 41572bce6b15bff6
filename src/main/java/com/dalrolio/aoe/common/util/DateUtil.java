/*
 * Formats durations and timestamps as text, creating a new SimpleDateFormat on each call.
 */
package com.dalrolio.aoe.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 倒计时文字 hh:mm:ss
	 * @param millis 毫秒
	 */
	public static String changeMillisToTime(long millis) {
		long seconds = millis / 1000;
		// Fractional seconds are dropped, so 3725999 ms gives 3725 s and "01:02:05". Hours are not
		// wrapped at 24, so 100 hours shows as "100:00:00".
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/**
	 * @param timestamp 毫秒时间戳
	 * @param format SimpleDateFormat格式
	 */
	public static String TimeStampDate(long timestamp, String format) {
		return new SimpleDateFormat(format).format(new Date(timestamp));
	}

	public static String TimeStampDate(String timestamp, String format) {
		// Parses the string as decimal milliseconds before delegating.
		return TimeStampDate(Long.parseLong(timestamp), format);
	}
}
