/*
 * Stand-in for ActiveAndroid (com.activeandroid, not served by any registry): what the stand-in
 * knows about one model class: its table name and its @Column fields (the class's own and those of
 * its model superclasses), how to create the table, and how to turn an instance into column values
 * and a cursor row back into an instance.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TableInfo {
    public static final String ID_NAME = "Id";

    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<Class<?>, TableInfo>();

    private final Class<? extends Model> mType;
    private final String mTableName;
    /** Column name to field, in declaration order (superclass columns first). */
    private final LinkedHashMap<String, Field> mColumns = new LinkedHashMap<String, Field>();

    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            INFOS.put(type, info);
        }
        return info;
    }

    private TableInfo(Class<? extends Model> type) {
        mType = type;
        Table table = type.getAnnotation(Table.class);
        mTableName = table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                sqlType(field.getType()); // rejects unsupported field types early
                field.setAccessible(true);
                mColumns.put(columnName(field, column), field);
            }
        }
    }

    private static String columnName(Field field, Column column) {
        return column.name().length() > 0 ? column.name() : field.getName();
    }

    public String getTableName() {
        return mTableName;
    }

    public String getQuotedTableName() {
        return quote(mTableName);
    }

    static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /** The SQLite column type of a supported field type. */
    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        throw new IllegalArgumentException("column type not supported: " + t.getName());
    }

    /**
     * Creates the table if it is missing, and adds the columns an older table of the same name
     * lacks.
     */
    void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getQuotedTableName())
                .append(" (").append(quote(ID_NAME)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : mColumns.entrySet()) {
            sql.append(", ").append(columnDefinition(e.getKey(), e.getValue(), true));
        }
        sql.append(")");
        ActiveAndroid.log(sql.toString());
        db.execSQL(sql.toString());

        Set<String> existing = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + getQuotedTableName() + ")", null);
        try {
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIndex).toLowerCase());
            }
        } finally {
            c.close();
        }
        // Adding missing columns with ALTER TABLE is this stub's own step. The library changes
        // existing tables only through its migration scripts.
        for (Map.Entry<String, Field> e : mColumns.entrySet()) {
            if (!existing.contains(e.getKey().toLowerCase())) {
                // SQLite cannot add UNIQUE or NOT NULL (without default) columns to a table.
                String alter = "ALTER TABLE " + getQuotedTableName() + " ADD COLUMN "
                        + columnDefinition(e.getKey(), e.getValue(), false);
                ActiveAndroid.log(alter);
                db.execSQL(alter);
            }
        }
    }

    private static String columnDefinition(String name, Field field, boolean withConstraints) {
        StringBuilder def = new StringBuilder(quote(name)).append(' ').append(sqlType(field.getType()));
        if (withConstraints) {
            Column column = field.getAnnotation(Column.class);
            if (column.notNull()) {
                def.append(" NOT NULL");
            }
            if (column.unique()) {
                def.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        return def.toString();
    }

    ContentValues toContentValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : mColumns.entrySet()) {
                String name = e.getKey();
                Object value = e.getValue().get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Character) {
                    values.put(name, value.toString());
                } else if (value instanceof Boolean) {
                    values.put(name, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(name, ((Date) value).getTime());
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                }
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
        return values;
    }

    /** A new instance of the model class filled from the cursor's current row. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T fromCursor(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            Model model = constructor.newInstance();
            int idIndex = cursor.getColumnIndex(ID_NAME);
            if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                model.setId(cursor.getLong(idIndex));
            }
            for (Map.Entry<String, Field> e : mColumns.entrySet()) {
                int index = cursor.getColumnIndex(e.getKey());
                if (index >= 0) {
                    setField(model, e.getValue(), cursor, index);
                }
            }
            return (T) model;
        } catch (Exception ex) {
            throw new IllegalStateException("cannot load " + mType.getName() + " from the database", ex);
        }
    }

    private static void setField(Model model, Field field, Cursor c, int i) throws IllegalAccessException {
        Class<?> t = field.getType();
        boolean isNull = c.isNull(i);
        if (isNull && !t.isPrimitive()) {
            field.set(model, null);
        } else if (t == String.class) {
            field.set(model, c.getString(i));
        } else if (t == int.class || t == Integer.class) {
            field.set(model, isNull ? 0 : c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            field.set(model, isNull ? 0L : c.getLong(i));
        } else if (t == short.class || t == Short.class) {
            field.set(model, isNull ? (short) 0 : c.getShort(i));
        } else if (t == byte.class || t == Byte.class) {
            field.set(model, isNull ? (byte) 0 : (byte) c.getInt(i));
        } else if (t == boolean.class || t == Boolean.class) {
            field.set(model, !isNull && c.getInt(i) != 0);
        } else if (t == double.class || t == Double.class) {
            field.set(model, isNull ? 0d : c.getDouble(i));
        } else if (t == float.class || t == Float.class) {
            field.set(model, isNull ? 0f : c.getFloat(i));
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            field.set(model, s == null || s.length() == 0 ? '\0' : s.charAt(0));
        } else if (t == Date.class) {
            field.set(model, new Date(c.getLong(i)));
        } else if (t == byte[].class) {
            field.set(model, c.getBlob(i));
        }
    }
}
