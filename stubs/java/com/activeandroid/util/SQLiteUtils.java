/*
 * Stand-in for ActiveAndroid (com.activeandroid, not served by any registry): runs the SQL the
 * query builders produce, always with the where/set values bound as parameters.
 */
package com.activeandroid.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SQLiteUtils {
    private SQLiteUtils() {
    }

    /** The value SQLite stores for a query argument: booleans as 1/0, dates as epoch millis. */
    public static Object toSqlValue(Object arg) {
        if (arg instanceof Boolean) {
            return ((Boolean) arg) ? 1L : 0L;
        }
        if (arg instanceof Date) {
            return ((Date) arg).getTime();
        }
        if (arg instanceof Character || arg instanceof Enum) {
            return arg.toString();
        }
        if (arg instanceof Double || arg instanceof Float) {
            return ((Number) arg).doubleValue();
        }
        if (arg instanceof Number) {
            return ((Number) arg).longValue();
        }
        return arg;
    }

    /** Runs an UPDATE or DELETE statement. */
    public static void execSql(Class<? extends Model> type, String sql, List<Object> args) {
        SQLiteDatabase db = ActiveAndroid.getDatabase(type);
        Object[] bind = new Object[args.size()];
        for (int i = 0; i < bind.length; i++) {
            bind[i] = toSqlValue(args.get(i));
        }
        ActiveAndroid.log(sql);
        db.execSQL(sql, bind);
    }

    /** Runs a SELECT over the model's table and returns the rows as model instances. */
    public static <T extends Model> List<T> rawQuery(Class<? extends Model> type, String sql, final List<Object> args) {
        SQLiteDatabase db = ActiveAndroid.getDatabase(type);
        // Each value is bound by its type here (null, long, double, blob or text), while
        // ActiveAndroid's own rawQuery takes its arguments as a String array and so binds every
        // one as text.
        SQLiteDatabase.CursorFactory binder = new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                for (int i = 0; i < args.size(); i++) {
                    Object v = toSqlValue(args.get(i));
                    int index = i + 1;
                    if (v == null) {
                        query.bindNull(index);
                    } else if (v instanceof Long) {
                        query.bindLong(index, (Long) v);
                    } else if (v instanceof Double) {
                        query.bindDouble(index, (Double) v);
                    } else if (v instanceof byte[]) {
                        query.bindBlob(index, (byte[]) v);
                    } else {
                        query.bindString(index, v.toString());
                    }
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        };
        TableInfo info = TableInfo.of(type);
        List<T> result = new ArrayList<T>();
        Cursor cursor = db.rawQueryWithFactory(binder, sql, null, null);
        try {
            while (cursor.moveToNext()) {
                T model = info.fromCursor(cursor);
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
