/*
 * Declares an empty class with no fields, methods or table mapping.
 */
package com.brarivan.glt.database;

public class DBTongXunLu {
}
