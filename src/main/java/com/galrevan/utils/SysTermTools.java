/*
 * Collects device and build details into a map or a display string. getPhoneInfo reads telephony
 * ids, the Android ID and build fields and derives a UUID from them, and both public methods get
 * the app's version code through getVersionCode.
 */
package com.galrevan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SysTermTools {
	
	/**
	 * 获取系统各种参数
	 * @param context
	 * @return
	 */
	public static Map<String, String> getPhoneInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        HashMap<String, String> map=new HashMap<String,String>();
        
        final String tmDevice, tmSerial, androidId;
        // Prefixing "" turns a null id into the text "null", so the hashCode calls below never
        // meet a null.
        tmDevice = "" + tm.getDeviceId();
        map.put("Device",tmDevice);
        tmSerial = "" + tm.getSimSerialNumber();
        map.put("Serial",tmSerial);
        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // The high 64 bits come from the Android ID's hash; the low bits OR the device id's hash
        // shifted left 32 with the serial's hash, so the same three strings always give the same
        // UUID.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uniqueId = deviceUuid.toString();
        map.put("UUID",uniqueId);
        map.put("model", android.os.Build.MODEL);
        map.put("sdkVersion", android.os.Build.VERSION.SDK);
        map.put("releaseVersion",android.os.Build.VERSION.RELEASE);
        map.put("versionCode",getVersionCode(context));
		return map;
	}
	private static String getVersionCode(Context context){
		PackageManager pm = context.getPackageManager();//getPackageManager() from within the Context object, where context is an instance of the application context
		PackageInfo pi = null;
		int versionCode = 0;
		try {
			// Returns "0" when the package is not found; a versionCode of 12 becomes "12".
			pi = pm.getPackageInfo("com.galrevan",0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode+"";
	}
	//获取手机型号:系统版本,软件版本信息
	public static String getHandSetInfo(Context context){
		String handSetInfo = 
						"手机型号:" + android.os.Build.MODEL +
	                    ",SDK版本:" + android.os.Build.VERSION.SDK +
	                    ",系统版本:" + android.os.Build.VERSION.RELEASE+
	                    ",软件版本:" + getVersionCode(context)
					;
		return handSetInfo;
	}
}
