/*
 * Stores the download framework's file records in DownloadDatabase, implementing DefaultOperator's
 * insert, update, delete, query and count calls by passing them to the database. Methods that
 * return boolean report whether at least one row was affected. The map-based updateFile copies
 * only the known column names into ContentValues, casting each value to that column's type, and
 * ignores other keys.
 */
package com.tallerel.sdk.common.download;

import android.content.ContentValues;
import android.content.Context;

import com.tallerel.framework.download.core.DefaultOperator;
import com.tallerel.framework.download.core.DownloadFile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DownloadOperator extends DefaultOperator {
	
	private DownloadDatabase database;

	public DownloadOperator(Context context) {
		database = DownloadDatabase.getInstance(context);
	}

	@Override
	public long insertFile(DownloadFile file) {
		return database.insert(file);
	}

	/**
	 * 按文件的key更新
	 */
	@Override
	public boolean updateFile(DownloadFile file) {
		// The file's key selects the rows to update; the result is true only when at least one row
		// changed.
		long ret = database.updateByKey(file, file.getKey());
		return ret > 0;
	}

	@Override
	public boolean deleteFile(long id) {
		// False when no row had that id.
		return database.deleteById(id) > 0;
	}

	@Override
	public boolean deleteFile(String selection) {
		return database.deleteWhere(selection) > 0;
	}

	@Override
	public List<DownloadFile> queryFile(String selection,
			String[] selectionArgs) {
		// A null sort order leaves ordering to the database query.
		return database.query(selection, selectionArgs, null);
	}
	
	@Override
	public List<DownloadFile> queryFile(String selection,
			String[] selectionArgs, String sortOrder) {
		return database.query(selection, selectionArgs, sortOrder);
	}
	
	@Override
	public DownloadFile queryFile(long id) {
		return database.queryById(id);
	}

	@Override
	public boolean updateFile(HashMap<String, Object> columns,
			String selection, String[] selectionArgs) {
		boolean ret = false;

		// A null or empty map returns false without touching the database.
		if (columns != null && columns.size() > 0)
		{
			ContentValues values = new ContentValues();
			Iterator<String> it = columns.keySet().iterator();
			while(it.hasNext())
			{
				String column = it.next();
				// Each value must already have the Java type its cast expects. For example,
				// "fileSize" needs a Long: an Integer 1024 throws ClassCastException, while 1024L
				// is stored. Keys not listed here are skipped silently.
				if("key".equals(column))
				{
					values.put("key", (String)columns.get(column));
				}
				else if("classid".equals(column))
				{
					values.put("classid", (Integer)columns.get(column));
				}
				else if("fileName".equals(column))
				{
					values.put("fileName", (String)columns.get(column));
				}
				else if("filePath".equals(column))
				{
					values.put("filePath", (String)columns.get(column));
				}
				else if("fileSize".equals(column))
				{
					values.put("fileSize", (Long)columns.get(column));
				}
				else if("resUrl".equals(column))
				{
					values.put("resUrl", (String)columns.get(column));
				}
				else if("haveRead".equals(column))
				{
					// "haveRead" is cast to Long like "fileSize", while "classid", "state" and
					// "isDelete" are cast to Integer.
					values.put("haveRead", (Long)columns.get(column));
				}
				else if("mimeType".equals(column))
				{
					values.put("mimeType", (String)columns.get(column));
				}
				else if("state".equals(column))
				{
					values.put("state", (Integer)columns.get(column));
				}
				else if("isDelete".equals(column))
				{
					values.put("isDelete", (Integer)columns.get(column));
				}
				else if("ext1".equals(column))
				{
					values.put("ext1", (String)columns.get(column));
				}
				else if("ext2".equals(column))
				{
					values.put("ext2", (String)columns.get(column));
				}
				else if("ext3".equals(column))
				{
					values.put("ext3", (String)columns.get(column));
				}
				else if("ext4".equals(column))
				{
					values.put("ext4", (String)columns.get(column));
				}
				else if("ext5".equals(column))
				{
					values.put("ext5", (String)columns.get(column));
				}
				else if("ext6".equals(column))
				{
					values.put("ext6", (String)columns.get(column));
				}
				else if("ext7".equals(column))
				{
					values.put("ext7", (String)columns.get(column));
				}
				else if("ext8".equals(column))
				{
					values.put("ext8", (String)columns.get(column));
				}
				else if("ext9".equals(column))
				{
					values.put("ext9", (String)columns.get(column));
				}
				else if("ext10".equals(column))
				{
					values.put("ext10", (String)columns.get(column));
				}
				else if("ext11".equals(column))
				{
					values.put("ext11", (String)columns.get(column));
				}
				else if("ext12".equals(column))
				{
					values.put("ext12", (String)columns.get(column));
				}
				else if("ext13".equals(column))
				{
					values.put("ext13", (String)columns.get(column));
				}
				else if("ext14".equals(column))
				{
					values.put("ext14", (String)columns.get(column));
				}
				else if("ext15".equals(column))
				{
					values.put("ext15", (String)columns.get(column));
				}
				else if("ext16".equals(column))
				{
					values.put("ext16", (String)columns.get(column));
				}
			}

			// The selection and its arguments go to the database unchanged; the result is true
			// when the database reports one or more updated rows.
			long retLine = database.update(values, selection, selectionArgs);
			if (retLine > 0)
				ret = true;
		}

		return ret;
	}

	@Override
	public int getCount(String selection, String[] selectionArgs) {
		// Returns the database's row count for the selection as it is.
		return database.getCount(selection, selectionArgs);
	}
}
