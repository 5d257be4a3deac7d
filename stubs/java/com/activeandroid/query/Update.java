/*
 * Stand-in for ActiveAndroid (com.activeandroid, not served by any registry):
 * new Update(Model.class).set("col = ?", value).where("col = ?", value).execute().
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> mType;

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    public Set set(String set) {
        return new Set(mType, set);
    }

    public Set set(String set, Object... args) {
        Set s = new Set(mType, set);
        s.addSetArguments(args);
        return s;
    }
}
