/*
 * Stand-in for ActiveAndroid (com.activeandroid, not served by any registry): the base class of
 * stored models. Each subclass is a table; its @Column fields are the columns and an
 * "Id INTEGER PRIMARY KEY AUTOINCREMENT" column holds the row id.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /**
     * Inserts the row when this instance has no id yet, otherwise updates the row with its id.
     * An insert the table refuses (a NOT NULL column left null, or a unique value already stored
     * with ON CONFLICT IGNORE) stores nothing and leaves the id null.
     */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase(getClass());
        ContentValues values = info.toContentValues(this);
        if (mId == null) {
            long id = db.insert(info.getQuotedTableName(), null, values);
            mId = id > 0 ? Long.valueOf(id) : null;
            ActiveAndroid.log("insert into " + info.getTableName() + " -> " + id);
        } else {
            db.update(info.getQuotedTableName(), values, TableInfo.ID_NAME + " = ?",
                    new String[]{mId.toString()});
            ActiveAndroid.log("update " + info.getTableName() + " id " + mId);
        }
        return mId;
    }

    /** Deletes this instance's row; the instance keeps its fields and counts as unsaved again. */
    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = TableInfo.of(getClass());
        ActiveAndroid.getDatabase(getClass()).delete(info.getQuotedTableName(),
                TableInfo.ID_NAME + " = ?", new String[]{mId.toString()});
        ActiveAndroid.log("delete from " + info.getTableName() + " id " + mId);
        mId = null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (mId == null || !(obj instanceof Model) || obj.getClass() != getClass()) {
            return false;
        }
        return mId.equals(((Model) obj).mId);
    }

    @Override
    public int hashCode() {
        return mId == null ? System.identityHashCode(this) : 31 * getClass().hashCode() + mId.hashCode();
    }

    @Override
    public String toString() {
        return TableInfo.of(getClass()).getTableName() + "@" + mId;
    }
}
