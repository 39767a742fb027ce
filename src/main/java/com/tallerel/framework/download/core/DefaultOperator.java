/*
 * Implements every IOperator method as a no-op that reports nothing stored. With it,
 * BaseDownloadService finds no record, builds a new one on every download, and inserts it again on
 * every save.
 */
package com.tallerel.framework.download.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Operator that keeps no records: downloads still run, nothing is stored. Subclasses back it with
 * a database.
 */
public class DefaultOperator implements IOperator {

    @Override
    public long insertFile(DownloadFile file) {
        // -1 stays at or below 0, so BaseDownloadService's saveRecord never switches to
        // updateFile.
        return -1;
    }

    @Override
    public boolean updateFile(DownloadFile file) {
        return false;
    }

    @Override
    public boolean deleteFile(long id) {
        return false;
    }

    @Override
    public boolean deleteFile(String selection) {
        return false;
    }

    @Override
    public List<DownloadFile> queryFile(String selection, String[] selectionArgs) {
        // An empty result makes findRecord create a new record.
        return new ArrayList<>();
    }

    @Override
    public List<DownloadFile> queryFile(String selection, String[] selectionArgs, String sortOrder) {
        return new ArrayList<>();
    }

    @Override
    public DownloadFile queryFile(long id) {
        // There is no record for any id.
        return null;
    }

    @Override
    public boolean updateFile(HashMap<String, Object> columns, String selection, String[] selectionArgs) {
        return false;
    }

    @Override
    public int getCount(String selection, String[] selectionArgs) {
        return 0;
    }
}
