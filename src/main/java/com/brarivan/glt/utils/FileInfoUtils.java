package com.brarivan.glt.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size of a file or folder tree, and a size in bytes as text (B, KB, MB, GB).
 */
public class FileInfoUtils {

    /**
     * The size in bytes of a file, or of everything inside a folder; 0 for null or a missing file.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * For example 0 gives "0B", 512 gives "512B", 2621440 gives "2.50MB".
     */
    public static String FormetFileSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
