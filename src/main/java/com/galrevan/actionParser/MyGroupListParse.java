/*
 * Reads the group array of a successful reply into a list of Group beans, each marked as one of
 * the user's own groups, and turns a failure reply into a map of code and msg. Both handlers come
 * from setParseResult and share no state.
 */
package com.galrevan.actionParser;

import com.galrevan.bean.Group;
import com.galrevan.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的群组列表
 */
public class MyGroupListParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
				List<Group> groupList;
				try {
					groupList = new ArrayList<Group>();
					JSONObject jdata = (JSONObject) data;
					JSONArray groups = jdata
							.getJSONArray("group");
					UserBean ub;
					Group g;
					// Each array entry becomes one Group, kept in array order. An empty array
					// yields an empty list, while any missing key ends the loop and the catch
					// below replaces the whole list with null.
					for (int i = 0; i < groups.length(); i++) {
						g = new Group();
						JSONObject aGroup = groups.getJSONObject(i);
						g.setGroupId(aGroup.getString("gid"));
						g.setName(aGroup.getString("name"));
						g.setHeadsmallImageUrl(aGroup.getString("avatar"));
						g.setGroupType(aGroup.getString("type"));
						g.setState(1);
						
						ub = new UserBean();
						g.setHarmast(ub);
						g.setMyGroup(true);
						groupList.add(g);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					groupList = null;
				}
				return groupList;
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
