// Stand-in for the maker's reflection utility (not published); holds only what this project calls.
package com.arch.util;

import java.lang.reflect.Field;

public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    /**
     * The declared field of that name in the class or one of its superclasses, or null.
     */
    public static Field getField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // segue para a superclasse
            }
        }
        return null;
    }

    public static Object getValueByField(Object object, Field field) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
