/*
 * Maps a message's fields to JSON by plain name instead of AProtocol's req_/resp_ prefixes. Each
 * public instance field declared between the concrete class and this one is sent under its own
 * name when it is not null. It is filled from the reply key of the same name. Reply values are
 * converted to the field's type, and array fields are converted element by element. The marker
 * interfaces let a message be passed where any of those types is expected.
 */
package com.fennovik.common.protocol;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the old app's messages: JSON with plain public fields. The request sends the fields the
 * caller set; the reply fills the fields its keys name (from the object under "news" when the
 * reply has one).
 */
public abstract class BaseProtocol extends AProtocol implements ProtocolMessage, Protocol, BaseMessage, ProtocolMsg, BaseResponse, BaseMsg {
    protected BaseProtocol(String flag) {
        // Uses the JSON constructor, so AProtocol sees isJson as true and routes coding to the two
        // overrides below.
        super(flag, false);
    }

    private Iterable<Field> fields() {
        List<Field> list = new ArrayList<Field>();
        // Walks up from the concrete class and stops before BaseProtocol, so AProtocol's own
        // public fields, such as subFunUrl and serverErrCode, are never sent or filled.
        for (Class<?> c = getClass(); c != BaseProtocol.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (Modifier.isPublic(f.getModifiers()) && !Modifier.isStatic(f.getModifiers()))
                    list.add(f);
        return list;
    }

    @Override
    protected JSONObject encodeJson() throws ProtocolParserException {
        JSONObject o = new JSONObject();
        try {
            for (Field f : fields())
                if (f.get(this) != null)
                    o.put(f.getName(), JSONObject.wrap(f.get(this)));
        } catch (Exception e) {
            throw new ProtocolParserException("cannot code " + getClass().getSimpleName(), e);
        }
        return o;
    }

    @Override
    protected void decodeJson(String text) throws Exception {
        Object root = new JSONTokener(text).nextValue();
        // A top-level array or plain value fills nothing; only an object is read.
        if (!(root instanceof JSONObject))
            return;
        JSONObject o = (JSONObject) root;
        // Only an object under "news" is unwrapped; a "news" string or array leaves the outer
        // object in use.
        if (o.opt("news") instanceof JSONObject)
            o = o.getJSONObject("news");
        for (Field f : fields())
            if (o.has(f.getName()) && !o.isNull(f.getName()))
                f.set(this, convert(o.get(f.getName()), f.getType()));
    }

    private static Object convert(Object v, Class<?> type) {
        if (type.isArray()) {
            // An array field expects a JSONArray value, and each element is converted to the
            // component type.
            JSONArray a = (JSONArray) v;
            Object arr = Array.newInstance(type.getComponentType(), a.length());
            for (int i = 0; i < a.length(); i++)
                Array.set(arr, i, convert(a.opt(i), type.getComponentType()));
            return arr;
        }
        String s = String.valueOf(v);
        if (type == String.class)
            return s;
        if (type == boolean.class || type == Boolean.class)
            return Boolean.valueOf(s);
        // Numbers convert directly, and text is parsed as a double, with blank text giving 0. The
        // result is then cast down, so "12.9" for an int field gives 12.
        double d = v instanceof Number ? ((Number) v).doubleValue() : (s.trim().isEmpty() ? 0 : Double.parseDouble(s));
        if (type == int.class || type == Integer.class)
            return (int) d;
        if (type == short.class || type == Short.class)
            return (short) d;
        if (type == long.class || type == Long.class)
            return (long) d;
        if (type == byte.class || type == Byte.class)
            return (byte) d;
        if (type == float.class || type == Float.class)
            return (float) d;
        return d;
    }
}
