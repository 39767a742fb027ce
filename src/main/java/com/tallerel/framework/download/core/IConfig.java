package com.tallerel.framework.download.core;

/**
 * Settings of the download service.
 */
public interface IConfig {

    /** Folder for downloads given no save path, ending with a separator. */
    String getDownloadDir();

    /** Connect and read timeout in milliseconds. */
    int getTimeout();
}
