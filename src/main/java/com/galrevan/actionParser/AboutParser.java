/*
 * Extracts the optional "url" field of an about response as a String, returning null for an empty
 * payload or on any error.
 */
package com.galrevan.actionParser;

import org.json.JSONObject;

public class AboutParser extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {

				String aboutUrl = null;

				try {
					JSONObject jdata = (JSONObject) data;

					// Empty objects are skipped. An array or handle's fixed String already fails
					// the cast above, and the broad catch turns that into null.
					if (data != null && !data.toString().equals("{}")
							&& !data.toString().equals("[]")
							&& !data.toString().equals("")) {
						aboutUrl = jdata.optString("url");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return aboutUrl;

			}

			@Override
			public Object onFail(Object jobject) {
				return null;
			}

		};
	}
}
