package com.galrevan.actionParser;

import com.galrevan.bean.GroupActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the "activities" array into GroupActivity objects.
 */
public class GroupActivityParser extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
				ArrayList<GroupActivity> alt = new ArrayList<GroupActivity>();
				JSONObject object = (JSONObject) data;
				try {
					JSONArray array = object.getJSONArray("activities");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jdatas = array.getJSONObject(i);
						GroupActivity group = new GroupActivity();
						group.setSmallpicture(jdatas.getString("smallpicture"));
						group.setLargepicture(jdatas.getString("largepicture"));
						group.setEndtime(jdatas.getString("endtime"));
						group.setId(jdatas.getString("id"));
						group.setTitle(jdatas.getString("title"));
						// joincount, joining, recommend, viewercount and joinBusCount must be
						// integers. A non-numeric value throws and stops parsing.
						group.setJoincount(jdatas.getInt("joincount"));

						group.setAddress(jdatas.getString("address"));
						group.setBegintime(jdatas.getString("begintime"));
						group.setCreater(jdatas.getString("creater"));
						group.setCreatername(jdatas.getString("creatername"));
						group.setCreateravatar(jdatas.getString("createravatar"));
						group.setType(jdatas.getString("type"));
						group.setDatetime(jdatas.getString("datetime"));
						group.setJoining(jdatas.getInt("joining"));
						group.setRecommend(jdatas.getInt("recommend"));
						group.setViewercount(jdatas.getInt("viewercount"));
						group.setJoinBusCount(jdatas.getInt("joinBusCount"));
						// activityType is the only optional key and becomes an empty string when
						// absent. Every other key is required.
						group.setActivityType(jdatas.optString("activityType"));
						alt.add(group);
					}

				} catch (JSONException e) {
					// Activities parsed before the failing entry are still returned, and the list
					// is never null.
					e.printStackTrace();
				}
				return alt;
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
