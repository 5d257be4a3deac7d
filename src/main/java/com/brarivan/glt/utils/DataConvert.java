package com.brarivan.glt.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects one property of every element of a list, for example the messageId of each stored
 * message. The property is read from a field of that name (public or not, also inherited) or
 * else from its getter.
 */
public class DataConvert {

    public static List listToList(List<?> list, String fieldName) {
        List<Object> result = new ArrayList<Object>();
        if (list == null || fieldName == null) {
            return result;
        }
        for (Object item : list) {
            result.add(item == null ? null : read(item, fieldName));
        }
        return result;
    }

    private static Object read(Object item, String name) {
        for (Class<?> c = item.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(item);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                break;
            }
        }
        String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        try {
            Method method = item.getClass().getMethod(getter);
            return method.invoke(item);
        } catch (Exception e) {
            throw new IllegalArgumentException("no property " + name + " on " + item.getClass().getName());
        }
    }
}
