/*
 * Converts a friend-list response into a list of UserBean, each marked as a friend. It also stores
 * the list's "version" in shared preferences, under the current user's uid followed by "version".
 * Failures become a code/msg map.
 */
package com.galrevan.actionParser;

import com.galrevan.MyApplication;
import com.galrevan.bean.UserBean;
import com.galrevan.sqlite.SharePreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APgetFriendListParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object jobject) {
				List<UserBean> ubList = null;
				try {

					ubList = new ArrayList<UserBean>();

					JSONObject jdata = (JSONObject) jobject;
					// Runs before the friend array is read, so the version stays saved even if a
					// later entry fails to parse.
					SharePreferenceManager.getInstence().saveStringValue(
							MyApplication.getInstance()
									.getPerferceMap().get("uid") + "version",
							jdata.getString("version"));
					JSONArray friends = jdata.getJSONArray("friend");
					for (int i = 0; i < friends.length(); i++) {
						UserBean ub = new UserBean();

						JSONObject aFriend = friends.getJSONObject(i);

						ub.setPosition(aFriend.getString("position"));
						ub.setUid(aFriend.getString("uid"));
						ub.setName(aFriend.getString("name"));
						ub.setSmallAvatar(aFriend.getString("avatar"));
						// Every entry comes from the friend array, so isfriend is fixed to 1
						// rather than read from JSON.
						ub.setIsfriend(1);
						ubList.add(ub);
					}

				} catch (JSONException e) {
					// Unlike onFail, the list is not reset here, so an error midway returns the
					// friends parsed so far. For example, entries 0 and 1 come back when entry 2
					// lacks "position".
					e.printStackTrace();
				}
				return ubList;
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
