/*
 * Stand-in for ActiveAndroid (com.activeandroid, not served by any registry): the @Column annotation
 * marking a Model field that is stored as a column of the model's table.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    /** What SQLite does when a constraint of the column is broken (the ON CONFLICT clause). */
    enum ConflictAction {
        ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
    }

    /** Column name; empty means the field name. */
    String name() default "";

    /** Adds NOT NULL: an insert or update leaving the column null fails. */
    boolean notNull() default false;

    /** Adds UNIQUE ON CONFLICT {@link #onUniqueConflict()}. */
    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;
}
