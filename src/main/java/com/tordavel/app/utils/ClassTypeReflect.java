package com.tordavel.app.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Finds the model type a callback was declared with.
 */
public class ClassTypeReflect {

    /**
     * The first type argument of the nearest parameterized superclass, e.g. X for
     * {@code object : DialogCallback<X>(...)}.
     */
    public static Type getModelClazz(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        throw new IllegalArgumentException(clazz + " has no type argument");
    }
}
