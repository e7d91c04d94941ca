/*
 * Tells whether a string is exactly eleven digits, a 1 followed by 3 to 9; null gives false.
 */
package com.galrevan.utils;

import java.util.regex.Pattern;

public class PhoneRoMailVerify {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** An 11-digit mainland mobile number. */
	public static boolean isMobileNum(String number) {
		return number != null && MOBILE.matcher(number).matches();
	}
}
