/*
 * Stand-in for ActiveAndroid (com.activeandroid, not served by any registry): a small ORM over the
 * platform's SQLiteDatabase. initialize() remembers the application; the app's one database file
 * (AA_DB_NAME from the manifest meta-data, else "Application.db") is opened on first use, and the
 * table of each model class is created the first time that class is queried or saved.
 */
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    static final String TAG = "ActiveAndroid";
    private static final String DEFAULT_DB_NAME = "Application.db";

    private static Context sContext;
    private static boolean sLogging;
    private static SQLiteDatabase sDatabase;
    /** Tables known to exist in the open database. */
    private static final Set<String> sCreatedTables = new HashSet<String>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context, boolean loggingEnabled) {
        Context app = context.getApplicationContext();
        if (sDatabase != null && sContext != (app != null ? app : context)) {
            sDatabase.close();
            sDatabase = null;
            sCreatedTables.clear();
        }
        sContext = app != null ? app : context;
        sLogging = loggingEnabled;
    }

    static boolean isLoggingEnabled() {
        return sLogging;
    }

    public static void log(String message) {
        if (sLogging) {
            Log.v(TAG, message);
        }
    }

    /**
     * The app's database, opened on first use, with the table of the given model class created
     * if it does not exist yet.
     */
    public static SQLiteDatabase getDatabase(Class<? extends Model> type) {
        TableInfo info = TableInfo.of(type);
        synchronized (ActiveAndroid.class) {
            SQLiteDatabase db = openDatabase();
            if (!sCreatedTables.contains(info.getTableName())) {
                info.createTable(db);
                sCreatedTables.add(info.getTableName());
            }
            return db;
        }
    }

    private static SQLiteDatabase openDatabase() {
        if (sDatabase != null && sDatabase.isOpen()) {
            return sDatabase;
        }
        if (sContext == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context, boolean) has not been called");
        }
        String name = databaseName(sContext);
        sDatabase = sContext.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        sCreatedTables.clear();
        log("opened database " + sDatabase.getPath());
        return sDatabase;
    }

    private static String databaseName(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            if (meta != null) {
                String name = meta.getString("AA_DB_NAME");
                if (name != null && name.length() > 0) {
                    return name;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot read AA_DB_NAME, using " + DEFAULT_DB_NAME, e);
        }
        return DEFAULT_DB_NAME;
    }
}
