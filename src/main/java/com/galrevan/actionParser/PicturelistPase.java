/*
 * Reads the picture array of a successful reply into a list of PictureBean items, each holding the
 * ymd, large, small and id strings, and turns a failure reply into a map of code and msg.
 */
package com.galrevan.actionParser;

import com.galrevan.bean.PictureBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicturelistPase extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
				List<PictureBean> pbList;
				try {
					pbList = new ArrayList<PictureBean>();
					JSONObject jdata = (JSONObject) data;
					JSONArray pictures = jdata
							.getJSONArray("picture");

					for (int i = 0; i < pictures.length(); i++) {
						JSONObject picture = pictures
								.getJSONObject(i);
						PictureBean pb = new PictureBean();
						pb.setDate(picture.getString("ymd"));
						pb.setLarge(picture.getString("large"));
						pb.setSmall(picture.getString("small"));
						pb.setId(picture.getString("id"));
						// Inserting at index 0 reverses the server order: entries a, b, c come out
						// as c, b, a, so the last array element ends up first in the list.
						pbList.add(0, pb);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// One bad entry discards every picture already parsed, because the caller
					// receives null rather than a partial list.
					pbList = null;
				}
				return pbList;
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
