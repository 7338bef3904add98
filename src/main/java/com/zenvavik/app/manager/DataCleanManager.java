package com.zenvavik.app.manager;

import java.io.File;
import java.util.Locale;

/**
 * 清除缓存
 */
public class DataCleanManager {

    /**
     * Deletes the files directly inside dirPath; sub-folders are left alone.
     */
    public static void cleanCustomCache(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * The size of the files under the given folders, as "0 B", "12.5 KB" or "3.0 MB".
     */
    public static String getCacheSize(String... dirPaths) {
        long size = 0;
        for (String dirPath : dirPaths) {
            size += getFolderSize(new File(dirPath));
        }
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024.0);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024.0 * 1024));
    }

    private static long getFolderSize(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;
        for (File file : files) {
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }
}
