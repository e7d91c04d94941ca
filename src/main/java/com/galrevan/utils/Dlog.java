/*
 * Logging methods that take a tag and a message and do nothing.
 */
package com.galrevan.utils;

public class Dlog {
	private static String mytag = "Dlog";

	public static void i(String tag, String msgs) {
	}

	public static void i(String msgs) {
	}
}
