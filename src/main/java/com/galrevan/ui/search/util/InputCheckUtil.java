/*
 * A password counts as valid from six characters up.
 */
package com.galrevan.ui.search.util;

/**
 * 输入校验
 */
public class InputCheckUtil {

	/** 密码不少于6位 */
	public static boolean isPsdValid(String psd) {
		return psd != null && psd.length() >= 6;
	}
}
