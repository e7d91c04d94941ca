package com.and.base.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's cache folders on external storage, under one root folder named at init.
 */
public class FileCacheUtil {

    private static FileCacheUtil instance;

    private final File root;

    private FileCacheUtil(String rootDirName) {
        root = new File(Environment.getExternalStorageDirectory(), rootDirName);
    }

    public static void init(String rootDirName) {
        instance = new FileCacheUtil(rootDirName);
    }

    public static FileCacheUtil getInstance() {
        return instance;
    }

    /** The picture cache folder, created if need be, as a path ending in "/". */
    public String getPicCacheDir() {
        File dir = new File(root, "pic");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** A new file name with the given extension, such as ".png". */
    public String generateFileName(String ext) {
        return System.currentTimeMillis() + ext;
    }

    /** Deletes everything cached under the root folder and in the app's external cache. */
    public void deleteExternalAllCache(Context context) {
        deleteContents(root);
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }
}
