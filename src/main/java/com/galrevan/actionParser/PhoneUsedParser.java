/*
 * Pulls the isRegisted string out of a successful reply and turns a failure reply into a map of
 * its code and msg.
 */
package com.galrevan.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneUsedParser extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
				// optString returns a string instead of throwing when the key is absent, so this
				// handler has no try block. The cast to JSONObject is not guarded.
				return ((JSONObject) data).optString("isRegisted");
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
