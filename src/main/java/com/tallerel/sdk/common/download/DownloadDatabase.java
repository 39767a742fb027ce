/*
 * Keeps download records in one SQLite table through a single helper per process. getInstance
 * builds the helper once from the application context, and onCreate makes the table with fixed
 * columns plus the text columns ext1 to ext16. insert and update map a DownloadFile to column
 * values through toValues. query and queryById map each cursor row back through fromCursor and
 * always close the cursor. The _id helpers bind the id as an argument; other selections come from
 * the caller.
 */
package com.tallerel.sdk.common.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tallerel.framework.download.core.DownloadFile;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the download records (table download_file). Selections take their values as
 * arguments.
 */
public class DownloadDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "download_file";
    private static DownloadDatabase instance;

    /**
     * The method is synchronized, so two threads calling at once cannot create two helpers. Using
     * the application context keeps the helper from holding an activity.
     */
    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private DownloadDatabase(Context context) {
        // Sets the database file name and schema version 1. onCreate runs only when the file does
        // not exist yet.
        super(context, "tallerel_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " key TEXT, classid INTEGER, fileName TEXT, filePath TEXT, fileSize INTEGER, resUrl TEXT,"
                + " haveRead INTEGER, mimeType TEXT, state INTEGER, isDelete INTEGER");
        // Adds ext1 through ext16, each of type TEXT, giving "..., ext1 TEXT, ext2 TEXT, ..."
        // before the closing parenthesis.
        for (int i = 1; i <= 16; i++) {
            sql.append(", ext").append(i).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(DownloadFile file) {
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return getWritableDatabase().insert(TABLE, null, toValues(file));
    }

    public int updateByKey(DownloadFile file, String key) {
        // Every row whose key equals the given key receives all mapped columns of file. Returns
        // the number of rows changed.
        return update(toValues(file), "key=?", new String[]{key});
    }

    public int deleteById(long id) {
        return getWritableDatabase().delete(TABLE, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * The selection is used as given, with no arguments to bind. A null selection deletes every
     * row.
     */
    public int deleteWhere(String selection) {
        return getWritableDatabase().delete(TABLE, selection, null);
    }

    public int update(ContentValues values, String selection, String[] selectionArgs) {
        return getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    public List<DownloadFile> query(String selection, String[] selectionArgs, String sortOrder) {
        List<DownloadFile> files = new ArrayList<>();
        // A null column list selects every column, so fromCursor can find each one by name.
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, selectionArgs, null, null, sortOrder);
        try {
            while (cursor.moveToNext()) {
                files.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return files;
    }

    public DownloadFile queryById(long id) {
        List<DownloadFile> files = query("_id=?", new String[]{String.valueOf(id)}, null);
        // Returns null when no row has that id.
        return files.isEmpty() ? null : files.get(0);
    }

    public int getCount(String selection, String[] selectionArgs) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id"}, selection, selectionArgs, null, null, null);
        try {
            // Counts the rows that match the selection. Only _id is fetched, since only the count
            // is needed.
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    private static ContentValues toValues(DownloadFile file) {
        ContentValues values = new ContentValues();
        // _id is not written, so SQLite assigns it on insert and leaves it unchanged on update.
        values.put("key", file.getKey());
        values.put("classid", file.getClassid());
        values.put("fileName", file.getFileName());
        values.put("filePath", file.getFilePath());
        values.put("fileSize", file.getFileSize());
        values.put("resUrl", file.getResUrl());
        values.put("haveRead", file.getHaveRead());
        values.put("mimeType", file.getMimeType());
        values.put("state", file.getState());
        values.put("isDelete", file.getIsDelete());
        return values;
    }

    private static DownloadFile fromCursor(Cursor c) {
        DownloadFile file = new DownloadFile();
        // getColumnIndexOrThrow throws when a column is missing, instead of reading a wrong index.
        file.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
        file.setKey(c.getString(c.getColumnIndexOrThrow("key")));
        file.setClassid(c.getInt(c.getColumnIndexOrThrow("classid")));
        file.setFileName(c.getString(c.getColumnIndexOrThrow("fileName")));
        file.setFilePath(c.getString(c.getColumnIndexOrThrow("filePath")));
        file.setFileSize(c.getLong(c.getColumnIndexOrThrow("fileSize")));
        file.setResUrl(c.getString(c.getColumnIndexOrThrow("resUrl")));
        file.setHaveRead(c.getLong(c.getColumnIndexOrThrow("haveRead")));
        file.setMimeType(c.getString(c.getColumnIndexOrThrow("mimeType")));
        file.setState(c.getInt(c.getColumnIndexOrThrow("state")));
        file.setIsDelete(c.getInt(c.getColumnIndexOrThrow("isDelete")));
        return file;
    }
}
