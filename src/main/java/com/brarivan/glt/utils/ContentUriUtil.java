package com.brarivan.glt.utils;

import android.content.Context;
import android.net.Uri;

/**
 * The file path behind a content or file Uri; hands on to FileUtils.getPath.
 */
public class ContentUriUtil {

    public static String getPath(Context context, Uri uri) {
        return FileUtils.getPath(context, uri);
    }
}
