package com.fennovik.common.protocol;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One request and its reply. Binary protocols (type, command number, version) are coded by the class
 * named &lt;Protocol&gt;Coder beside them. JSON protocols send their req_* fields as a JSON object
 * (names without "req_") and fill their resp_* fields from the reply: from the object under "news"
 * when the reply has one, else from the reply itself; from an array, resp_k[i] is element i's k and
 * resp_count its length; resp_k2 reads the array under key "2"; resp_news keeps the reply text.
 */
public abstract class AProtocol {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final String flag;
	private short cmdType;
	private short cmd;
	private int cmdVersion;
	private int cmdServerVersion;
	private byte[] receiveData;

	/** Path of this function on the station; the connection may append to it. */
	public String subFunUrl = "";
	protected boolean isJson;
	public int serverErrCode;
	public String serverMsg;

	/**
	 * A binary protocol. The two trailing flags are kept for the callers, which always pass
	 * (true, false); the HTTP transport needs neither.
	 */
	public AProtocol(String flag, short cmdType, short cmd, int cmdVersion, boolean flag1, boolean flag2) {
		this.flag = flag;
		this.cmdType = cmdType;
		this.cmd = cmd;
		this.cmdVersion = cmdVersion;
	}

	/** A JSON protocol. The flag is kept for the callers; the HTTP transport does not need it. */
	public AProtocol(String flag, boolean flag1) {
		this.flag = flag;
		this.isJson = true;
	}

	public String getFlag() {
		return flag;
	}

	public short getCmdType() {
		return cmdType;
	}

	public short getCmd() {
		return cmd;
	}

	public int getCmdVersion() {
		return cmdVersion;
	}

	/** The version the server answered with (binary replies). */
	public int getCmdServerVersion() {
		return cmdServerVersion;
	}

	public byte[] getReceiveData() {
		return receiveData;
	}

	public boolean isJson() {
		return isJson;
	}

	/** The request body. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public byte[] encodeRequest() throws ProtocolParserException {
		if (isJson) {
			return encodeJson().toString().getBytes(UTF8);
		}
		return ((AProtocolCoder) coder()).encode(this);
	}

	/** Takes a reply: its error code and text, the server's version and the body. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void decodeResponse(int errCode, String msg, int serverVersion, byte[] data) throws ProtocolParserException {
		serverErrCode = errCode;
		serverMsg = msg;
		cmdServerVersion = serverVersion;
		receiveData = data;
		if (errCode != 0 || data == null || data.length == 0) {
			return;
		}
		try {
			if (isJson) {
				decodeJson(new String(data, UTF8));
			} else {
				((AProtocolCoder) coder()).decode(this);
			}
		} catch (ProtocolParserException e) {
			throw e;
		} catch (Exception e) {
			throw new ProtocolParserException(getClass().getSimpleName() + ": " + e, e);
		}
	}

	private AProtocolCoder<?> coder() throws ProtocolParserException {
		try {
			return (AProtocolCoder<?>) Class.forName(getClass().getName() + "Coder").newInstance();
		} catch (Exception e) {
			throw new ProtocolParserException("no coder for " + getClass().getName(), e);
		}
	}

	protected JSONObject encodeJson() throws ProtocolParserException {
		JSONObject o = new JSONObject();
		try {
			for (Field f : getClass().getFields()) {
				if (f.getName().startsWith("req_") && !Modifier.isStatic(f.getModifiers()) && f.get(this) != null) {
					o.put(f.getName().substring(4), JSONObject.wrap(f.get(this)));
				}
			}
		} catch (Exception e) {
			throw new ProtocolParserException("cannot code " + getClass().getSimpleName(), e);
		}
		return o;
	}

	protected void decodeJson(String text) throws Exception {
		Object root = new JSONTokener(text).nextValue();
		if (root instanceof JSONObject && ((JSONObject) root).has("news")) {
			root = ((JSONObject) root).get("news");
		}
		fill(this, root);
		try {
			getClass().getField("resp_news").set(this, text);
		} catch (NoSuchFieldException e) {
			// only the F10 protocols keep the reply text
		}
	}

	private static void fill(Object target, Object src) throws Exception {
		for (Field f : target.getClass().getFields()) {
			String name = f.getName();
			if (!name.startsWith("resp_") || Modifier.isStatic(f.getModifiers()) || name.equals("resp_news")) {
				continue;
			}
			String key = name.substring(5);
			Object from = src;
			char last = key.charAt(key.length() - 1);
			if (src instanceof JSONObject && !((JSONObject) src).has(key) && Character.isDigit(last)
					&& ((JSONObject) src).opt(String.valueOf(last)) instanceof JSONArray) {
				from = ((JSONObject) src).get(String.valueOf(last));
				key = key.substring(0, key.length() - 1);
			}
			if (from instanceof JSONArray) {
				JSONArray rows = (JSONArray) from;
				if (key.equals("count")) {
					f.set(target, convert(rows.length(), f.getType()));
				} else if (f.getType().isArray()) {
					JSONArray column = new JSONArray();
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.optJSONObject(i);
						column.put(row == null ? JSONObject.NULL : row.opt(key));
					}
					f.set(target, convert(column, f.getType()));
				}
			} else if (from instanceof JSONObject && ((JSONObject) from).has(key)) {
				f.set(target, convert(((JSONObject) from).get(key), f.getType()));
			}
		}
	}

	private static Object convert(Object v, Class<?> type) throws Exception {
		if (v == null || v == JSONObject.NULL) {
			return type.isPrimitive() ? convert(0, type) : null;
		}
		if (type == String.class) {
			return String.valueOf(v);
		}
		if (type.isArray()) {
			JSONArray a = (JSONArray) v;
			Object arr = Array.newInstance(type.getComponentType(), a.length());
			for (int i = 0; i < a.length(); i++) {
				Array.set(arr, i, convert(a.opt(i), type.getComponentType()));
			}
			return arr;
		}
		if (type == boolean.class || type == Boolean.class) {
			return v instanceof Boolean ? v : Boolean.valueOf(String.valueOf(v));
		}
		if (v instanceof JSONObject) {
			Object o = type.newInstance();
			fill(o, v);
			return o;
		}
		String text = String.valueOf(v).trim();
		double d = v instanceof Number ? ((Number) v).doubleValue() : (text.isEmpty() ? 0 : Double.parseDouble(text));
		if (type == int.class || type == Integer.class) {
			return (int) d;
		} else if (type == short.class || type == Short.class) {
			return (short) d;
		} else if (type == long.class || type == Long.class) {
			return (long) d;
		} else if (type == byte.class || type == Byte.class) {
			return (byte) d;
		} else if (type == float.class || type == Float.class) {
			return (float) d;
		}
		return d;
	}
}
