/*
 * Formats a millisecond duration as a clock string. For example, 65000 gives "01:05", 3725000
 * gives "1:02:05", and a negative value gives "00:00".
 */
package com.king.sysclearning.dub.utils;

import java.util.Locale;

public class StringHelper {

	/** 毫秒转 "mm:ss"，一小时以上 "h:mm:ss" */
	public static String stringForTime(int timeMs) {
		// Integer division drops leftover milliseconds, so 1999 becomes 1 second.
		int totalSeconds = Math.max(timeMs, 0) / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
