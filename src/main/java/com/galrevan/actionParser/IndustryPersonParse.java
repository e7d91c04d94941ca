/*
 * Turns a person search response into a map with the "more" flag and a "UserBeanList" of UserBean
 * carrying position, uid, name, small avatar and vip. Failures become a code/msg map.
 */
package com.galrevan.actionParser;

import com.galrevan.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustryPersonParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
				Map<String, Object> map = new HashMap<String, Object>();
				ArrayList<UserBean> users = new ArrayList<UserBean>();
				JSONObject jb = (JSONObject) data;
				try {
					// The array is fetched before "more" is stored, so if "search" is missing the
					// map comes back empty.
					JSONArray array = jb.getJSONArray("search");
					map.put("more", jb.getString("more"));

					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);

						UserBean ub = new UserBean();
						ub.setPosition(obj.getString("position"));
						ub.setUid(obj.getString("uid"));
						ub.setName(obj.getString("name"));
						ub.setSmallAvatar(obj.getString("avatar"));
						ub.setVip(obj.getString("vip"));
						users.add(ub);

					}
					map.put("UserBeanList", users);
				} catch (JSONException e) {
					// The map is not reset on error. If an entry fails, "more" is kept but
					// "UserBeanList" is never put, because that happens after the loop.
					e.printStackTrace();

				}
				return map;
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
