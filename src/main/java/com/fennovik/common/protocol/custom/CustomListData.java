/*
 * Copies a list reply's columns into four row arrays of equal length, whose size is bounded by
 * both count and the names column.
 */
package com.fennovik.common.protocol.custom;

/** The rows of a product or service list reply, by position: name, code, text and type. */
public class CustomListData {
    public final String[] names;
    public final String[] codes;
    public final String[] extras;
    public final String[] types;

    public CustomListData(CustomListHolder reply) {
        // For example, count 5 with 3 names gives 3 rows, and a null names column gives 0 rows
        // whatever count says.
        int n = reply.names == null ? 0 : Math.min(reply.count, reply.names.length);
        names = new String[n];
        codes = new String[n];
        extras = new String[n];
        types = new String[n];
        for (int i = 0; i < n; i++) {
            names[i] = reply.names[i];
            codes[i] = at(reply.codes, i);
            extras[i] = at(reply.extras, i);
            types[i] = at(reply.types, i);
        }
    }

    /**
     * A null or shorter column gives "" for the missing rows instead of failing.
     */
    private static String at(String[] values, int i) {
        return values != null && i < values.length ? values[i] : "";
    }
}
