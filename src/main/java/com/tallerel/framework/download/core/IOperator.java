/*
 * Contract for storing download records. BaseDownloadService uses only query by selection, insert
 * and update by file. Selections take "?" placeholders filled in order from selectionArgs, as in
 * "key=?".
 */
package com.tallerel.framework.download.core;

import java.util.HashMap;
import java.util.List;

/**
 * Store of the download records.
 */
public interface IOperator {

    /**
     * Returns the new record's id. BaseDownloadService stores it, and a value at or below 0 leaves
     * the record counted as unsaved.
     */
    long insertFile(DownloadFile file);

    /** Updates the record with the file's key. */
    boolean updateFile(DownloadFile file);

    boolean deleteFile(long id);

    boolean deleteFile(String selection);

    /**
     * An empty or null result makes BaseDownloadService create a new record.
     */
    List<DownloadFile> queryFile(String selection, String[] selectionArgs);

    List<DownloadFile> queryFile(String selection, String[] selectionArgs, String sortOrder);

    DownloadFile queryFile(long id);

    /**
     * Updates the given columns on every record that matches the selection.
     */
    boolean updateFile(HashMap<String, Object> columns, String selection, String[] selectionArgs);

    int getCount(String selection, String[] selectionArgs);
}
