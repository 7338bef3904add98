/*
 * Clears a cache folder by deleting its top-level files; a failed delete is ignored.
 */
package com.zenvavik.app.manager;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager {

    /**
     * Deletes the files directly inside dirPath; sub-folders are left alone.
     */
    public static void cleanCustomCache(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        // listFiles returns null when the path is missing or not a directory, so nothing happens
        // then.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
