// Stand-in for the ad-monitor library's rule-path node (not served by any registry).
package com.b.w.core.detail;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Follows a configured path through an ad object: each step is a field name, or a key when the
 * value is a Map or a JSONObject. A step that finds nothing gives a node holding null.
 */
public class ValueNode {

    public final Object value;

    private ValueNode(Object value) {
        this.value = value;
    }

    public static ValueNode of(Object value) {
        return new ValueNode(value);
    }

    /** Follows every step of path from start; a missing path locates nothing. */
    public static ValueNode resolve(ValueNode start, List<String> path) {
        if (path == null) {
            return of(null);
        }
        ValueNode node = start;
        for (String name : path) {
            node = node.select(name);
        }
        return node;
    }

    public ValueNode select(String name) {
        if (value instanceof Map) {
            return of(((Map) value).get(name));
        }
        if (value instanceof JSONObject) {
            return of(((JSONObject) value).opt(name));
        }
        return of(ReflectUtils.readField(value, name));
    }

    public String asString() {
        return value == null ? null : String.valueOf(value);
    }
}
