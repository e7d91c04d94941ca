/*
 * Fills a UserBean with a user's detailed profile from a successful reply, and turns a failure
 * reply into a map of code and msg. setParseResult creates a fresh pair of stateless handlers each
 * time it is called.
 */
package com.galrevan.actionParser;

import com.galrevan.bean.UserBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 详细资料解析
 */
public class PersonageDataParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
				// Kept outside the try so a half-filled bean is still returned: any exception is
				// caught and only printed, leaving the fields set so far.
				UserBean bean = null;
				try {
					bean = new UserBean();
					JSONObject jdata = (JSONObject) data;
					bean.setUid(jdata.getString("uid"));
					bean.setCity(jdata.getString("city"));
					bean.setPosition(jdata.getString("position"));
					bean.setSex(jdata.getString("sex"));
					bean.setFocusBusiness(jdata.getString("focusbusiness"));
					bean.setCompanyName(jdata.getString("companyname"));
					bean.setSmallAvatar(jdata.getString("smallavatar"));
					bean.setCompanyUrl(jdata.getString("companyurl"));
					bean.setName(jdata.getString("name"));
					bean.setLargeAvatar(jdata.getString("largeavatar"));
					bean.setCompanytel(jdata.getString("companytel"));
					bean.setCompanyAddress(jdata.getString("companyaddress"));
					// Every field here, including selfintroduce and vip, is read with getString,
					// so each key must be present for the bean to be complete.
					bean.setEmail(jdata.getString("email").toString());
					bean.setPhone(jdata.getString("phone").toString());
					bean.setEducation(jdata.getString("education").toString());
					bean.setInterests(jdata.getString("interests").toString());
					bean.setProfession(jdata.getString("profession").toString());
					bean.setAtBusiness(jdata.getString("atbusiness").toString());
					bean.setCompanyDesc(jdata.getString("companydesc")
							.toString());
					bean.setGoodat(jdata.getString("goodat").toString());
					bean.setSelfIntroduce(jdata.getString("selfintroduce")
							.toString());
					bean.setVip(jdata.getString("vip").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bean;
			}

			@Override
			public Object onFail(Object data) {
				HashMap<String, Object> map;
				try {
					map = new HashMap<String, Object>();
					JSONObject jdata = (JSONObject) data;
					// getString throws if code or msg is absent, and the catch then returns null
					// instead of a map, so callers must check for null.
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
