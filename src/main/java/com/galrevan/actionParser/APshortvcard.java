/*
 * Builds one UserBean (uid, small avatar, name, optional medal) from a short profile response, and
 * a code/msg map from a failure response.
 */
package com.galrevan.actionParser;

import com.galrevan.bean.UserBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APshortvcard extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object jobject) {
				UserBean user = new UserBean();
				JSONObject json = (JSONObject) jobject;
				try {
					// If uid, smallavatar or name is missing, the catch sets the bean to null, so
					// callers never get a half-filled user.
					user.setUid(json.getString("uid"));
					user.setSmallAvatar(json.getString("smallavatar"));
					user.setName(json.getString("name"));
					// optString never throws, so a missing medal leaves the user intact.
					user.setMedal(json.optString("medal"));

				} catch (JSONException e) {
					user = null;
					e.printStackTrace();
				}

				return user;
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
