package com.brarivan.glt.utils;

import java.io.File;

/**
 * Folders where downloaded files are kept, all under FileUtils.getAppStorageDir(). Each path is
 * created when asked for and ends with a separator, so a file name can be appended directly.
 */
public class AppConfig {

    public static String getLocalCADDownloadPath() {
        return dir("cad");
    }

    public static String getLocalProductDownloadPath() {
        return dir("file");
    }

    public static String getLocalVideoDownloadPath() {
        return dir("video");
    }

    public static String getLocalVoiceDownloadPath() {
        return dir("voice");
    }

    private static String dir(String name) {
        File dir = new File(FileUtils.getAppStorageDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
