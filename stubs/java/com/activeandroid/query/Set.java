/*
 * Stand-in for ActiveAndroid (com.activeandroid, not served by any registry): the SET and WHERE
 * parts of an UPDATE. The set values are bound first, then the where values; successive where()
 * calls are joined with AND.
 */
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;
import com.activeandroid.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {
    private final Class<? extends Model> mType;
    private final String mSet;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mSetArguments = new ArrayList<Object>();
    private final List<Object> mWhereArguments = new ArrayList<Object>();

    Set(Class<? extends Model> type, String set) {
        mType = type;
        mSet = set;
    }

    void addSetArguments(Object[] args) {
        if (args != null) {
            mSetArguments.addAll(Arrays.asList(args));
        }
    }

    public Set where(String where) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append(where);
        return this;
    }

    public Set where(String where, Object... args) {
        where(where);
        if (args != null) {
            mWhereArguments.addAll(Arrays.asList(args));
        }
        return this;
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder("UPDATE ")
                .append(TableInfo.of(mType).getQuotedTableName()).append(" SET ").append(mSet);
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        return sql.toString();
    }

    public void execute() {
        List<Object> args = new ArrayList<Object>(mSetArguments);
        args.addAll(mWhereArguments);
        SQLiteUtils.execSql(mType, toSql(), args);
    }
}
