package com.galrevan.actionParser;

import com.galrevan.bean.Group;
import com.galrevan.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a page of groups into a map. "more" holds the paging flag string and "grouplist" holds a
 * List of Group.
 */
public class AllGroupListParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
				Map<String, Object> map = new HashMap<>();
				try {

					List<Group> ubList = new ArrayList<>();
					JSONObject jdata = (JSONObject) data;
					map.put("more", jdata.getString("more"));
					JSONArray friends = jdata.getJSONArray("group");
					for (int i = 0; i < friends.length(); i++) {

						Group ub = new Group();
						JSONObject aFriend = friends.getJSONObject(i);
						ub.setGroupId(aFriend.getString("gid"));
						ub.setName(aFriend.getString("name"));
						ub.setHeadsmallImageUrl(aFriend.getString("avatar"));
						ub.setGroupType(aFriend.getString("type"));
						// Every group in this list is the user's own, so state is 1 and myGroup is
						// true. The owner is set to an empty UserBean.
						ub.setState(1);
						UserBean harmast = new UserBean();
						ub.setHarmast(harmast);
						ub.setMyGroup(true);
						ubList.add(ub);

					}
					map.put("grouplist", ubList);

				} catch (JSONException e) {
					e.printStackTrace();
					// A missing field in any entry discards the whole page, and the result is
					// null.
					map = null;
				}
				return map;
			}

			@Override
			public Object onFail(Object data) {
				Map<String, Object> map = null;
				try {
					map = new HashMap<>();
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
