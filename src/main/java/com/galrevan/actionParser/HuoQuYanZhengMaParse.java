/*
 * Returns the "verifyCode" string from a success response, and a code/msg map from a failure
 * response.
 */
package com.galrevan.actionParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuoQuYanZhengMaParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			// These are fields of the callback, so they keep their values between calls. A
			// response without verifyCode returns the code from the last response that had one, or
			// null on the first call.
			String byVerifyCode;

			JSONObject jdata;

			@Override
			public Object onSuccess(Object data) {
				jdata = (JSONObject) data;
				try {
					byVerifyCode = jdata.getString("verifyCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return byVerifyCode;
			}

			@Override
			public Object onFail(Object data) {

				Map<String, Object> map = null;
				try {
					map = new HashMap<String, Object>();
					JSONObject jdata = (JSONObject) data;
					String code = jdata.getString("code");
					String msg = jdata.getString("msg");
					map.put("code", code);
					map.put("msg", msg);
				} catch (JSONException e) {
					e.printStackTrace();
					map = null;
				}
				return map;
			}
		};
	}

}
