package com.garmenia.fundation;

/**
 * Turns a reply body into the object handed to RequestResultCallback.
 */
public interface ParseHandler {

    Object handle(String response);

    /** Whether the last reply handled was a success. */
    boolean isSuccessGetData();
}
