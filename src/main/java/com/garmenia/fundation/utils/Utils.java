package com.garmenia.fundation.utils;

import android.os.Environment;

public class Utils {

    /** External storage when mounted, else the data folder; always ends in "/". */
    public static String getRootFilePath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        }
        return Environment.getDataDirectory().getAbsolutePath() + "/data/";
    }
}
