package com.galrevan.actionParser;

import com.garmenia.fundation.ParseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads "result" first. When it is "1", "data" goes to onSuccess; otherwise "error" goes to
 * onFail.
 */
public abstract class BaseActionParse implements ParseHandler {
	IParseResult iParseResult = null;

	private boolean isSuccessGetData;

	/**
	 * The callbacks are built once, here in the constructor, so setParseResult must not rely on
	 * subclass fields, which are still unset.
	 */
	BaseActionParse() {
		iParseResult = setParseResult();
	}

	@Override
	public Object handle(String response) {
		Object result = null;
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		isSuccessGetData = false;
		try {
			jsonObject = new JSONObject(response);
			isSuccessGetData = jsonObject.getString("result").equals("1");
			if (isSuccessGetData) {
				JSONObject data = jsonObject.getJSONObject("data");
				result = iParseResult.onSuccess(data);
			} else {
				JSONObject data = jsonObject.getJSONObject("error");
				result = iParseResult.onFail(data);
			}
		} catch (JSONException e) {
			// "data" may be an array instead of an object
			try {
				// Second attempt, reading "data" as an array. The flag from the first attempt
				// decides the branch.
				jsonObject = new JSONObject(response);
				if (isSuccessGetData) {
					jsonArray = jsonObject.getJSONArray("data");
					result = iParseResult.onSuccess(jsonArray);
				} else {
					JSONObject data = jsonObject.getJSONObject("error");
					result = iParseResult.onFail(data);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				e.printStackTrace();
				if (isSuccessGetData) {
					// When data is neither an object nor an array, onSuccess receives a fixed
					// String rather than JSON; a parser that reads it as JSON gives null.
					try {
						result = iParseResult.onSuccess("\u8fd4\u56de\u6210\u529f");
					} catch (ClassCastException e2) {
						result = null;
					}
				} else {
					result = null;
				}
			}
		}
		return result;
	}

	public abstract IParseResult setParseResult();

	/**
	 * Refers to the last response handled.
	 */
	@Override
	public boolean isSuccessGetData() {
		return isSuccessGetData;
	}

}
