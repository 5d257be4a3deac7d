/*
 * Stand-in for ActiveAndroid (com.activeandroid, not served by any registry):
 * new Select().from(Model.class)... starts a SELECT * over the model's table.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public Select() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, From.Kind.SELECT);
    }
}
