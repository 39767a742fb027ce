package com.tallerel.framework.download;

import com.tallerel.framework.download.core.IProgressListener;

/**
 * What the download service's binder offers its clients.
 */
public interface IDownloadService {

    /**
     * Starts fetching url into savePath (the config's folder when empty). False when the url is
     * empty or already downloading.
     */
    boolean download(String url, String savePath, IProgressListener listener);

    /** The listener hears every download. */
    void addListener(IProgressListener listener);
}
