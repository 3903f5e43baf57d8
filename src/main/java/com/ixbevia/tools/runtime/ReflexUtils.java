package com.ixbevia.tools.runtime;

/**
 * Reads static fields by name; a missing or unreadable field throws.
 */
public class ReflexUtils {

    public static int getInt(Class<?> cls, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // getField finds only public fields, including inherited ones; the null target works only
        // for static fields.
        return cls.getField(fieldName).getInt(null);
    }

    public static Object getObject(Class<?> cls, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        return cls.getField(fieldName).get(null);
    }
}
