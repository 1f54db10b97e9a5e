// Stand-in for the GDT SDK's internal objects between an ad and its data (not served by any registry).
package com.qq.e.comm;

/**
 * One of the SDK's inner objects; the ad-detail plug-ins reach an ad's data through a chain of them
 * by these field names.
 */
public class AdNode {

    Object a;
    Object b;
    Object c;
    Object d;
    Object o;
    Object v;
    Object y;
    Object L;

    /** A chain with one node a step that ends at value: chain(json, "c", "o", "L").c.o.L is json. */
    public static AdNode chain(Object value, String... path) {
        Object next = value;
        try {
            for (int i = path.length - 1; i >= 0; i--) {
                AdNode node = new AdNode();
                AdNode.class.getDeclaredField(path[i]).set(node, next);
                next = node;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return (AdNode) next;
    }
}
