// Stand-in for the ad-monitor library's reflective field reader (not served by any registry).
package com.ads.monitor.core.detail;

import com.b.w.core.detail.ReflectUtils;

/**
 * Walks an object's fields by name. A missing field or a null holder gives a reader holding null;
 * each step returns a new reader.
 */
public class FieldReader {

    public final Object value;

    private FieldReader(Object value) {
        this.value = value;
    }

    public static FieldReader of(Object value) {
        return new FieldReader(value);
    }

    public FieldReader field(String name) {
        return new FieldReader(ReflectUtils.readField(value, name));
    }

    /** The value when it is an instance of type, else null. */
    public Object getAs(Class type) {
        return type.isInstance(value) ? value : null;
    }

    public String asString() {
        return value == null ? null : String.valueOf(value);
    }
}
