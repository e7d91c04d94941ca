/*
 * Turns a login response into a map with String keys. onSuccess copies uid, name, token,
 * refresh_token and medal out of the data object. onFail copies code and msg out of the error
 * object. Either callback returns null instead of a partial map when a required key is missing.
 */
package com.galrevan.actionParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APLoginParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object jobject) {
				Map<String, Object> map = null;
				try {
					map = new HashMap<String, Object>();
					JSONObject jdata = (JSONObject) jobject;
					// getString throws JSONException for an absent key, so a missing uid, name,
					// token or refresh_token discards the whole map.
					String uid = jdata.getString("uid");
					String nickname = jdata.getString("name");
					String token = jdata.getString("token");
					String refresh_token = jdata.getString("refresh_token");

					map.put("uid", uid);
					map.put("name", nickname);
					map.put("token", token);
					// optString does not throw, so medal is the one field that may be absent
					// without losing the login result.
					map.put("medal", jdata.optString("medal"));
					map.put("refresh_token", refresh_token);
				} catch (JSONException e) {
					e.printStackTrace();
					map = null;
				}

				return map;

			}

			@Override
			public Object onFail(Object jobject) {
				Map<String, Object> map = null;
				try {
					map = new HashMap<String, Object>();
					JSONObject jdata = (JSONObject) jobject;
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
