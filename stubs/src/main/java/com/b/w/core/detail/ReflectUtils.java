// Stand-in for the ad-monitor library's reflection helpers (not served by any registry).
package com.b.w.core.detail;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtils {

    /** The instance fields of clazz and of its superclasses, the runtime class's own first. */
    public static List<Field> getAllFields(Class clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The value of target's field of that name (a subclass's field hides its superclass's), or null. */
    public static Object readField(Object target, String name) {
        if (target == null) {
            return null;
        }
        for (Field field : getAllFields(target.getClass())) {
            if (field.getName().equals(name)) {
                return read(field, target);
            }
        }
        return null;
    }

    /** The first non-null value of target's fields that is an instance of type, or null. */
    public static Object readFieldOfType(Object target, Class type) {
        if (target == null) {
            return null;
        }
        for (Field field : getAllFields(target.getClass())) {
            Object value = read(field, target);
            if (type.isInstance(value)) {
                return value;
            }
        }
        return null;
    }

    private static Object read(Field field, Object target) {
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            return null;
        }
    }
}
