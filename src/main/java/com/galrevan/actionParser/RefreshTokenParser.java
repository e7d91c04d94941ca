/*
 * Extracts the token, expires and refresh_token strings from a successful reply into a map keyed
 * by those same names, and turns a failure reply into a map of code and msg.
 */
package com.galrevan.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshTokenParser extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
				// The map is created before parsing and set to null in the catch, so any map this
				// handler returns holds all three keys.
				HashMap<String, Object> map = new HashMap<String, Object>();
				try {
					JSONObject jdata = (JSONObject) data;
					map.put("token", jdata.getString("token"));
					map.put("expires", jdata.getString("expires"));
					map.put("refresh_token", jdata.getString("refresh_token"));
				} catch (JSONException e) {
					e.printStackTrace();
					map = null;
				}
				return map;
			}

			@Override
			public Object onFail(Object data) {
				HashMap<String, Object> map;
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
