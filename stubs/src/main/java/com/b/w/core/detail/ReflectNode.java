// Stand-in for the ad-monitor library's reflective node (not served by any registry).
package com.b.w.core.detail;

/**
 * Walks an object's fields by name or by type. A missing field or a null holder gives a node
 * holding null; each step returns a new node.
 */
public class ReflectNode {

    public final Object target;

    private ReflectNode(Object target) {
        this.target = target;
    }

    public static ReflectNode of(Object target) {
        return new ReflectNode(target);
    }

    public ReflectNode field(String name) {
        return new ReflectNode(ReflectUtils.readField(target, name));
    }

    public ReflectNode fieldOfType(Class type) {
        return new ReflectNode(ReflectUtils.readFieldOfType(target, type));
    }

    /** The target when it is an instance of type, else null. */
    public Object valueAs(Class type) {
        return type.isInstance(target) ? target : null;
    }

    /** The class of that name, or null when it is not on the class path. */
    public static Class findClass(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }
}
