/*
 * Maps a circle's detail response onto one Group. It fills picture count, area, status, member
 * count, name, introduction, type, creator as a UserBean, both avatar URLs and three 0/1 flags.
 * Failures become a code/msg map. A missing key stops filling, but the Group is still returned.
 */
package com.galrevan.actionParser;

import com.galrevan.bean.Group;
import com.galrevan.bean.UserBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCircleDataParser extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
				JSONObject jdata = (JSONObject) data;

				Group group = new Group();
				try {

					// The count is nested as data.picture.count and kept as a string.
					group.setPictureCount(jdata.getJSONObject("picture")
							.getString("count"));
					group.setArea(jdata.getString("area"));
					group.setState(jdata.getInt("status"));
					group.setGroupmemberCount(jdata
							.getString("groupmembercount"));
					group.setName(jdata.getString("name"));

					group.setIntroduction(jdata.getString("introduce"));
					group.setGroupType(jdata.getString("type"));

					UserBean ub = new UserBean();
					// The creator's uid comes from the key "id", not "uid" as in the list parsers.
					JSONObject JSONCreater = jdata.getJSONObject("creater");
					ub.setUid(JSONCreater.getString("id"));
					ub.setName(JSONCreater.getString("name"));
					group.setHarmast(ub);

					group.setHeadsmallImageUrl(jdata
							.getString("smallavatar"));
					group.setHeadlargerImageUrl(jdata
							.getString("largeavatar"));
					// Each flag is true only when the value equals 1. For example, push=1 gives
					// true, while 0 or 2 gives false.
					group.setPush(jdata.getInt("push") == 1);
					group.setPrivates(jdata.getInt("private") == 1);
					group.setMyGroup(jdata.getInt("ingroup") == 1);


				} catch (JSONException e) {
					// There is no null reset here. If "area" is absent, the returned Group has
					// only its picture count set.
					e.printStackTrace();
				}

				return group;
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
