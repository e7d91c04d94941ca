/*
 * Supplies the device id, a Unix time in seconds, and a sign made by DES-encrypting "time,device"
 * as Base64 text.
 */
package com.galrevan.ui.search.util;

import android.content.Context;

import com.galrevan.utils.DES;
import com.galrevan.utils.SysTermTools;

/**
 * 请求签名所需的设备号、时间戳与签名，与 NetTools.getmap 相同
 */
public class MobileInfoUtil {
	private Context context;

	public MobileInfoUtil(Context context) {
		this.context = context;
	}

	public String getDeviceId() {
		return SysTermTools.getPhoneInfo(context).get("Device");
	}

	public String getTime() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public String getSign(String ts, String deviceId) {
		try {
			return DES.encryptDES(ts + "," + deviceId, "CHANGEME");
		} catch (Exception e) {
			e.printStackTrace();
			// An encryption failure yields null instead of an exception.
			return null;
		}
	}
}
