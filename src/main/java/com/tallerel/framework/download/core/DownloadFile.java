/*
 * Plain data holder for one download record, as BaseDownloadService reads and writes it through an
 * IOperator. The service sets the url, the path, the name, the size, the bytes read and the state,
 * and the operator stores them.
 */
package com.tallerel.framework.download.core;

/**
 * One download record. The key is the download's URL.
 */
public class DownloadFile {

    /**
     * The states fetch sets: downloading when the download starts, then finished or failed.
     */
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_FAILED = 3;

    /**
     * 0 until the record is stored. saveRecord inserts when this is at or below 0 and updates when
     * it is above 0.
     */
    private long id;
    private String key;
    private int classid;
    private String fileName;
    private String filePath;
    /**
     * Content length from the response, or -1 when the server sends none.
     */
    private long fileSize;
    private String resUrl;
    /**
     * 0 while the download runs. The byte count is set only when the body has been fully read.
     */
    private long haveRead;
    private String mimeType;
    /**
     * 0 until BaseDownloadService sets one of the STATE constants.
     */
    private int state;
    private int isDelete;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public long getHaveRead() {
        return haveRead;
    }

    public void setHaveRead(long haveRead) {
        this.haveRead = haveRead;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }
}
