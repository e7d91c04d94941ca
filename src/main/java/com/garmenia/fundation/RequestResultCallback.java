package com.garmenia.fundation;

/**
 * Called on the worker thread that ran the request.
 */
public interface RequestResultCallback {

    /** The reply was a success; data is what the ParseHandler made of it. */
    void onSuccess(Object data);

    /** The request could not be made or read. */
    void onFail(Exception e);

    /** The server answered with an error; data is what the ParseHandler made of it. */
    void onError(Object data);
}
