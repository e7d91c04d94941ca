/*
 * Parses a keyword person search into a map holding the "more" flag and, under "ub", a list of
 * UserBean. Each user carries position, uid, name, company, avatar, medal, friend flag, and
 * optional business and city. Failures become a code/msg map. Any bad entry makes the whole result
 * null.
 */
package com.galrevan.actionParser;

import com.galrevan.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordSelectPersonParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {

				Map<String, Object> map = new HashMap<String, Object>();
				try {
					List<UserBean> ubList = new ArrayList<UserBean>();
					JSONObject jdata = (JSONObject) data;
					// Stored before the array is read, but the map is reset on error, so "more"
					// and "ub" are returned together or not at all.
					map.put("more", jdata.getString("more"));
					JSONArray users = jdata.getJSONArray("search");
					for (int i = 0; i < users.length(); i++) {
						UserBean ub = new UserBean();
						JSONObject aUser = users.getJSONObject(i);
						ub.setPosition(aUser.getString("position"));
						ub.setUid(aUser.getString("uid"));
						ub.setName(aUser.getString("name"));
						ub.setCompanyName(aUser.getString("companyname"));
						ub.setSmallAvatar(aUser.getString("avatar"));
						ub.setMedal(aUser.getString("medal"));
						// isfriend is read with getInt, so a value that isn't a number ends
						// parsing just as a missing key does.
						ub.setIsfriend(aUser.getInt("isfriend"));
						// business and city use optString and may be absent; every other key here
						// is required.
						ub.setBusiness(aUser.optString("business"));
						ub.setCity(aUser.optString("city"));

						ubList.add(ub);
					}
					map.put("ub", ubList);

				} catch (JSONException e) {
					e.printStackTrace();
					map = null;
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
