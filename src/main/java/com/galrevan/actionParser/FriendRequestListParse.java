/*
 * Parses a friend-request response whose data is a JSON array into FriendRequestListBean items. It
 * keeps only requests whose ask field equals "I". Failures become a code/msg map.
 */
package com.galrevan.actionParser;

import com.galrevan.bean.FriendRequestListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequestListParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object jobject) {
				List<FriendRequestListBean> ubList = null;
				try {
					ubList = new ArrayList<FriendRequestListBean>();

					// The array form is reached through handle's fallback: getJSONObject("data")
					// fails for an array, so handle retries with getJSONArray and calls onSuccess
					// with the array.
					JSONArray friends = (JSONArray) jobject;
					
					for (int i = 0; i < friends.length(); i++) {
						FriendRequestListBean ub = new FriendRequestListBean();
						JSONObject aFriend = friends.getJSONObject(i);
						ub.setPosition(aFriend.getString("position"));
						ub.setUid(aFriend.getString("uid"));
						ub.setName(aFriend.getString("name"));
						ub.setAvatar(aFriend.getString("avatar"));
						ub.setAsk(aFriend.getString("ask"));
						ub.setPost(aFriend.getString("post"));
						
						// Entries whose ask is anything other than "I" are fully parsed but not
						// added.
						if("I".equals(ub.getAsk())){
							ubList.add(ub);
						}

					}

				} catch (JSONException e) {
					// The list is not reset, so a JSONException returns the requests already kept
					// before the bad entry.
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
