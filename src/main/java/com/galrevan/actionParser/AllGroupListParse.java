/*
 * Parses a page of groups into a map holding the "more" flag and a "grouplist" of Group objects.
 * Each group is given state 1, is flagged as one of the user's groups and gets an empty UserBean
 * as harmast. Failures become a code/msg map. Any missing key discards the page.
 */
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

public class AllGroupListParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
				Map<String, Object> map = new HashMap<>();
				try {

					List<Group> groupList = new ArrayList<>();
					JSONObject jdata = (JSONObject) data;
					// Kept as the raw string from JSON and stored before the array is read.
					map.put("more", jdata.getString("more"));
					JSONArray groups = jdata.getJSONArray("group");
					for (int i = 0; i < groups.length(); i++) {

						Group group = new Group();
						JSONObject aGroup = groups.getJSONObject(i);
						group.setGroupId(aGroup.getString("gid"));
						group.setName(aGroup.getString("name"));
						group.setHeadsmallImageUrl(aGroup.getString("avatar"));
						group.setGroupType(aGroup.getString("type"));
						group.setState(1);
						// The listing has no owner fields, so harmast is set to a new, empty
						// UserBean.
						UserBean harmast = new UserBean();
						group.setHarmast(harmast);
						group.setMyGroup(true);
						groupList.add(group);

					}
					map.put("grouplist", groupList);

				} catch (JSONException e) {
					e.printStackTrace();
					// Resetting to null means a caller gets both "more" and "grouplist" or
					// nothing.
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
