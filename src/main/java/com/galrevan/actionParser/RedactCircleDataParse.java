/*
 * Returns a successful reply untouched and converts a failure reply into a map of its code and msg
 * strings. Both handlers are built fresh on each setParseResult call.
 */
package com.galrevan.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 编辑群资料
 */
public class RedactCircleDataParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
				return data;
			}

			@Override
			public Object onFail(Object data) {
				// Set to null in the catch when code or msg is missing, so callers see null rather
				// than a map with only some entries.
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
