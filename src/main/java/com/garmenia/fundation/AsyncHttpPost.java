package com.garmenia.fundation;

import android.content.Context;

import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;

import java.util.List;

/**
 * POSTs the parameters as a form to the url when run (by DefaultThreadPool). The reply body goes
 * through the ParseHandler: onSuccess when it reports success, else onError; a request that
 * cannot be made or read goes to onFail. An aborted request calls back nothing.
 */
public class AsyncHttpPost extends BaseRequest {

    private final ParseHandler handler;
    private final String url;
    private final List<RequestParameter> parameters;
    private final RequestResultCallback callback;

    public AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel cacheModel, Context context, ParseHandler handler,
                         String url, List<RequestParameter> parameters, RequestResultCallback callback) {
        this.handler = handler;
        this.url = url;
        this.parameters = parameters;
        this.callback = callback;
    }

    @Override
    public void run() {
        Request req = new Request(url);
        request = req;
        RequestParams form = new RequestParams();
        if (parameters != null) {
            for (RequestParameter p : parameters) {
                form.put(p.getName(), p.getValue());
            }
        }
        String body;
        try {
            body = HttpRestClient.send("POST", url, form.toString(), req);
        } catch (Exception e) {
            if (!req.isAborted() && callback != null) {
                callback.onFail(e);
            }
            return;
        }
        if (req.isAborted() || callback == null) {
            return;
        }
        Object data = handler.handle(body);
        if (handler.isSuccessGetData()) {
            callback.onSuccess(data);
        } else {
            callback.onError(data);
        }
    }
}
