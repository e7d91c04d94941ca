/*
 * Converts the "activities" array of a group response into an ArrayList of GroupActivity. It
 * copies pictures, times, address, creator details, counts and flags from each entry. Failures
 * become a code/msg map. On a parse error the list built so far is returned, never null.
 */
package com.galrevan.actionParser;

import com.galrevan.bean.GroupActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupActivityParser extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
				ArrayList<GroupActivity> activities = new ArrayList<GroupActivity>();
				// The cast is outside the try, so non-object data escapes as ClassCastException,
				// and handle's fallbacks end with a null result.
				JSONObject object = (JSONObject) data;
				try {
					JSONArray array = object.getJSONArray("activities");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jdatas = array.getJSONObject(i);
						GroupActivity activity = new GroupActivity();
						activity.setSmallpicture(jdatas.getString("smallpicture"));
						activity.setLargepicture(jdatas.getString("largepicture"));
						activity.setEndtime(jdatas.getString("endtime"));
						activity.setId(jdatas.getString("id"));
						activity.setTitle(jdatas.getString("title"));
						// getInt throws when the value can't be read as a number, which ends the
						// loop just as a missing key does.
						activity.setJoincount(jdatas.getInt("joincount"));

						activity.setAddress(jdatas.getString("address"));
						activity.setBegintime(jdatas.getString("begintime"));
						activity.setCreater(jdatas.getString("creater"));
						activity.setCreatername(jdatas.getString("creatername"));
						activity.setCreateravatar(jdatas.getString("createravatar"));
						activity.setType(jdatas.getString("type"));
						activity.setDatetime(jdatas.getString("datetime"));
						activity.setJoining(jdatas.getInt("joining"));
						activity.setRecommend(jdatas.getInt("recommend"));
						activity.setViewercount(jdatas.getInt("viewercount"));
						activity.setJoinBusCount(jdatas.getInt("joinBusCount"));
						// activityType is the only optional field. Any other missing key skips
						// this entry and every entry after it.
						activity.setActivityType(jdatas.optString("activityType"));
						activities.add(activity);
					}

				} catch (JSONException e) {
					// activities keeps the entries added before the failing one. For example, it
					// holds two items when the third lacks "address".
					e.printStackTrace();
				}
				return activities;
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
