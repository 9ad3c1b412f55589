/*
 * Deletes what is inside the app's storage directories but keeps the directories themselves. Each
 * public method names one directory and uses the shared recursive deleteContents.
 */
package com.prinorel.common.utils;

import android.content.Context;

import java.io.File;

public class AppCacheUtils {

    // 内部和外部缓存
    public static void clearAllCache(Context context) {
        cleanInternalCache(context);
        cleanExternalCache(context);
    }

    /**
     * Does exactly what clearAllCache does.
     */
    public static void clearIntExtCache(Context context) {
        clearAllCache(context);
    }

    // /data/data/包名/cache
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    // /data/data/包名/databases
    public static void cleanDatabases(Context context) {
        // The parent of any database path is the databases directory, so the name "x" does not
        // have to exist.
        deleteContents(context.getDatabasePath("x").getParentFile());
    }

    // /mnt/sdcard/android/data/包名/cache，没有外部存储时为 null
    public static void cleanExternalCache(Context context) {
        deleteContents(context.getExternalCacheDir());
    }

    // /data/data/包名/files
    public static void cleanFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    /**
     * Depth-first: a directory's children are emptied before it is deleted. A null dir, a plain
     * file or an unreadable directory gives null from listFiles, which ends the recursion.
     */
    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}
