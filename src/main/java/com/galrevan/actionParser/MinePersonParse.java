/*
 * Turns a successful reply, given as a JSONObject, into a MinePerson bean field by field, and
 * turns a failure reply into a map holding its code and msg strings. setParseResult returns a new
 * anonymous IParseResult with both handlers, and neither handler keeps state between calls.
 */
package com.galrevan.actionParser;

import com.galrevan.bean.MinePerson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 获取个人中心信息
 */
public class MinePersonParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object jobject) {
				// Declared outside the try so the bean is still returned when parsing stops
				// partway: getString throws JSONException for a missing key, the catch only prints
				// the trace, and the caller gets a MinePerson with just the fields set before that
				// key.
				MinePerson data = null;
				try {
					data = new MinePerson();
					JSONObject obj = (JSONObject) jobject;
					data.setUid(obj.getString("uid"));
					data.setPosition(obj.getString("position"));
					data.setPhone(obj.getString("phone"));
					data.setSex(obj.getString("sex"));
					data.setAtbusiness(obj.getString("atbusiness"));
					data.setInterests(obj.getString("interests"));
					data.setProfession(obj.getString("profession"));
					data.setCompanyaddress(obj.getString("companyaddress"));
					data.setEducation(obj.getString("education"));
					data.setCompanyname(obj.getString("companyname"));
					data.setSmallavatar(obj.getString("smallavatar"));
					data.setGoodat(obj.getString("goodat"));
					data.setIsfriend(obj.getString("isfriend"));
					data.setCity(obj.getString("city"));
					data.setSign(obj.getString("sign"));
					// Uses optString rather than getString, so a reply without amount does not
					// stop the parse, and org.json supplies an empty string instead.
					data.setAmount(obj.optString("amount"));
					data.setCompanyurl(obj.getString("companyurl"));
					data.setEmail(obj.getString("email"));
					data.setName(obj.getString("name"));
					data.setCompanydesc(obj.getString("companydesc"));
					data.setMedal(obj.getString("medal"));
					data.setCompanytel(obj.getString("companytel"));
					data.setLargeavatar(obj.getString("largeavatar"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			public Object onFail(Object jobject) {
				HashMap<String, Object> map;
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
