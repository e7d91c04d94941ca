/*
 * Builds request URLs from the configured base and produces the common device, time and sign
 * parameters sent with requests, either as a list or as a map.
 */
package com.garmenia.fundation.http;

import android.content.Context;

import com.garmenia.fundation.utils.RequestParameter;
import com.galrevan.utils.DES;
import com.galrevan.utils.SysTermTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetTools {
    public static String makeUrl(String method) {
        // Reads BaseUrl on each call, so unlike the final URL constants it follows later changes
        // to it.
        return HttpUrls.BaseUrl + method;
    }

    public static List<RequestParameter> getRequestBaseParams(Context context) {
        Map<String, String> mapdevice = SysTermTools.getPhoneInfo(context);
        // Seconds since the epoch as a string; for example, 12345678 ms becomes "12345".
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("device", mapdevice.get("Device")));
        requestparam.add(new RequestParameter("time", time));

        try {
            // The sign input is the time and the device joined by a comma, for example
            // "12345,<device>", passed to DES.encryptDES with a fixed key. If that throws, the
            // trace is printed and the list is returned without a sign entry.
            requestparam.add(new RequestParameter("sign", DES.encryptDES(time + "," + mapdevice.get("Device"), "CHANGEME")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestparam;
    }

    /**
     * Gives the same three values as getRequestBaseParams but in a map; the two methods read the
     * clock separately, so their times can differ.
     */
    public static Map<String, String> getmap(Context context) {
        Map<String, String> mapdevice = SysTermTools.getPhoneInfo(context);
        Map<String, String> map_all = new HashMap<String, String>();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        map_all.put("device", mapdevice.get("Device"));
        map_all.put("time", time);
        try {
            map_all.put("sign", DES.encryptDES(time + "," + mapdevice.get("Device"), "CHANGEME"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map_all;

    }


}
