/*
 * Deletes one file by path, counting an already-missing file as success and a null path as
 * failure.
 */
package com.tallerel.framework.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

    /** Deletes the file at path; true when it is gone afterwards. */
    public static boolean deleteFile(String path) {
        if (path == null) return false;
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
