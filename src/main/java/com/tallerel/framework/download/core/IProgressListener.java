/*
 * Callbacks of one download, which BaseDownloadService posts through the main-thread handler.
 */
package com.tallerel.framework.download.core;

/**
 * Progress of a download, called on the main thread.
 */
public interface IProgressListener {

    /** total is -1 when the server does not tell the size. */
    void onProgress(String url, long haveRead, long total);

    /**
     * savePath is the file the body was written to.
     */
    void onComplete(String url, String savePath);

    /**
     * message is the exception text, or "null" when the exception had none.
     */
    void onFailed(String url, String message);
}
