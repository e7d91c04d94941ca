package com.garmenia.fundation.http;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Receives the reply of an HttpRestClient request on the main thread. A JSON object reply goes to
 * onSuccess; a failed request goes to onFailure with the error body as JSON when it is a JSON
 * object, else as text (null when nothing came back). onFinish follows either.
 */
public class JsonHttpResponseHandler {

    public void onSuccess(JSONObject response) {
    }

    public void onFailure(Throwable e, String errorResponse) {
    }

    public void onFailure(Throwable e, JSONObject errorResponse) {
    }

    public void onFinish() {
    }

    void sendResult(Throwable error, String body) {
        try {
            if (error == null) {
                Object json;
                try {
                    json = new JSONTokener(body).nextValue();
                } catch (JSONException e) {
                    json = e;
                }
                if (json instanceof JSONObject) {
                    onSuccess((JSONObject) json);
                } else {
                    onFailure(json instanceof Throwable ? (Throwable) json
                            : new JSONException("Not a JSON object: " + body), body);
                }
            } else {
                JSONObject json = null;
                try {
                    json = body == null ? null : new JSONObject(body);
                } catch (JSONException ignored) {
                }
                if (json != null) {
                    onFailure(error, json);
                } else {
                    onFailure(error, body);
                }
            }
        } finally {
            onFinish();
        }
    }
}
