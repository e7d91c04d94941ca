/*
 * Reads the "member" array of a circle's member response into a list of UserBean holding uid, name
 * and small avatar. Failures become a code/msg map.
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

public class GetCircleMemberListParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {

				List<UserBean> ubList = null;
				try {

					ubList = new ArrayList<UserBean>();
					JSONObject jdata = (JSONObject) data;
					// The array sits under data.member, so data must be an object, not a bare
					// array.
					JSONArray members = jdata.getJSONArray("member");
					for (int i = 0; i < members.length(); i++) {

						JSONObject aMember = members.getJSONObject(i);
						UserBean ub = new UserBean();
						ub.setUid(aMember.getString("uid"));
						ub.setName(aMember.getString("name"));
						ub.setSmallAvatar(aMember.getString("avatar"));
						ubList.add(ub);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Unlike the friend-list parsers, one bad member discards the whole list and
					// returns null.
					ubList = null;
				}
				return ubList;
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
