/*
 * Builds the app's cache and save directory paths under the storage root once, when the class is
 * first loaded, and creates any directories that are missing.
 */
package com.garmenia.fundation.cacheManager;

import android.content.Context;

import com.garmenia.fundation.utils.Utils;

import java.io.File;

public class Constants {
    public static String ENVIROMENT_DIR_CACHE = makeDir(Utils.getRootFilePath() + "ZMZ/cache");
    public static String ENVIROMENT_DIR_SAVE = makeDir(Utils.getRootFilePath() + "ZMZ/save");
    public static String ENVIROMENT_DIR_SAVE_CAMERO = makeDir(Utils.getRootFilePath() + "ZMZ/save/camero");

    private static String makeDir(String path) {
        File file = new File(path);
        // mkdirs also creates missing parents, and its result is ignored, so the absolute path is
        // returned even if creation failed.
        if (file.isDirectory() == false) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static File getDir(Context context) {
        return context.getFilesDir();
    }
}
