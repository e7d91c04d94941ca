package com.garmenia.fundation.upload;

/**
 * Called off the main thread while UploadTools sends a file.
 */
public interface OnUploadListener {

    /** The bytes of the file sent so far. */
    void onUploadProcess(int uploadSize);

    void initUpload(int fileSize);

    /**
     * responseCode: UploadTools.UPLOAD_SUCCESS (message is the reply body), UPLOAD_FILE_NOT_EXISTS
     * or UPLOAD_FAILED; fileType is the one given to uploadFile.
     */
    void onUploadDone(int responseCode, String message, String fileType);

    void onUploadCancer(Object cancerCause);
}
