/*
 * Stand-in for ActiveAndroid (com.activeandroid, not served by any registry): the @Table annotation
 * naming the SQLite table a Model subclass is stored in.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    /** Table name; a model class without @Table is stored in a table named after its simple name. */
    String name();
}
