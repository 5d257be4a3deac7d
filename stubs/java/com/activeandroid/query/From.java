/*
 * Stand-in for ActiveAndroid (com.activeandroid, not served by any registry): the FROM / WHERE /
 * ORDER BY part of a Select or Delete. where() and and() join clauses with AND, or() with OR,
 * without brackets, as ActiveAndroid does; every value is bound as a parameter.
 */
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;
import com.activeandroid.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {
    enum Kind { SELECT, DELETE }

    private final Class<? extends Model> mType;
    private final Kind mKind;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArguments = new ArrayList<Object>();
    private String mOrderBy;

    From(Class<? extends Model> type, Kind kind) {
        mType = type;
        mKind = kind;
    }

    private From append(String joiner, String clause, Object[] args) {
        if (mWhere.length() > 0) {
            mWhere.append(joiner);
        }
        mWhere.append(clause);
        if (args != null) {
            mArguments.addAll(Arrays.asList(args));
        }
        return this;
    }

    public From where(String clause) {
        return append(" AND ", clause, null);
    }

    public From where(String clause, Object... args) {
        return append(" AND ", clause, args);
    }

    public From and(String clause) {
        return append(" AND ", clause, null);
    }

    public From and(String clause, Object... args) {
        return append(" AND ", clause, args);
    }

    public From or(String clause) {
        return append(" OR ", clause, null);
    }

    public From or(String clause, Object... args) {
        return append(" OR ", clause, args);
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    private String toSql(boolean single) {
        String table = TableInfo.of(mType).getQuotedTableName();
        StringBuilder sql = new StringBuilder(mKind == Kind.SELECT ? "SELECT * FROM " : "DELETE FROM ").append(table);
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mKind == Kind.SELECT) {
            if (mOrderBy != null && mOrderBy.length() > 0) {
                sql.append(" ORDER BY ").append(mOrderBy);
            }
            if (single) {
                sql.append(" LIMIT 1");
            }
        }
        return sql.toString();
    }

    public String toSql() {
        return toSql(false);
    }

    /** A Select returns the matching rows as model instances; a Delete deletes them and returns null. */
    public <T extends Model> List<T> execute() {
        if (mKind == Kind.SELECT) {
            return SQLiteUtils.rawQuery(mType, toSql(false), mArguments);
        }
        SQLiteUtils.execSql(mType, toSql(false), mArguments);
        return null;
    }

    /** A Select returns the first matching row, or null when none matches. */
    public <T extends Model> T executeSingle() {
        if (mKind == Kind.SELECT) {
            List<T> rows = SQLiteUtils.rawQuery(mType, toSql(true), mArguments);
            return rows.isEmpty() ? null : rows.get(0);
        }
        SQLiteUtils.execSql(mType, toSql(false), mArguments);
        return null;
    }
}
