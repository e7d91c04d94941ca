/*
 * Reads the "advertise" array of a banner response into a list of BannerItem with image, type and
 * value. On success it returns an empty list, not null, when the array is absent. Failures become
 * a code/msg map.
 */
package com.galrevan.actionParser;

import android.util.Log;

import com.galrevan.bean.BannerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerParser extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			
			@Override
			public Object onSuccess(Object jobject) {
				// When handle passes its fixed String, this logs it, and then the cast below
				// throws ClassCastException, which handle turns into null.
				Log.i("result", jobject.toString());
				List<BannerItem> banners = new ArrayList<BannerItem>();
				JSONObject jdata = (JSONObject) jobject;
				JSONArray jsonArray = jdata.optJSONArray("advertise");
				if(jsonArray != null){
					for(int i=0;i<jsonArray.length();i++){
						BannerItem bannerItem = new BannerItem();
						// Each field is read with optString, so a missing key does not throw and
						// the item is still added.
						bannerItem.setImag(jsonArray.optJSONObject(i).optString("image"));
						bannerItem.setType(jsonArray.optJSONObject(i).optString("type"));
						bannerItem.setValue(jsonArray.optJSONObject(i).optString("value"));
						banners.add(bannerItem);
					}
				}
				return banners;
			}
			
			@Override
			public Object onFail(Object jobject) {
				Map<String,Object> map = null;
				try {
					map = new HashMap<String, Object>();
					JSONObject jdata = (JSONObject)jobject;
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
