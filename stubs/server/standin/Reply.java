package standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import com.fennovik.common.protocol.coder.WireCodec;

/** A reply: error code and text (0 = success) travel as headers, the body as binary or JSON. */
public final class Reply {
	final int errCode;
	final String message;
	final int serverVersion;
	final byte[] body;
	final Map<String, String> cookies = new LinkedHashMap<String, String>();

	private Reply(int errCode, String message, int serverVersion, byte[] body) {
		this.errCode = errCode;
		this.message = message;
		this.serverVersion = serverVersion;
		this.body = body;
	}

	public static Reply json(JSONObject o) {
		return new Reply(0, null, 0, o.toString().getBytes(StandardCharsets.UTF_8));
	}

	public static Reply binary(WireCodec w, int serverVersion) {
		return new Reply(0, null, serverVersion, w.toByteArray());
	}

	/** Sets a cookie on the reply (the app keeps it in PersistentCookieStore and sends it back). */
	public Reply cookie(String name, String value) {
		cookies.put(name, value);
		return this;
	}

	/** A business error: the protocol gets serverErrCode and serverMsg, and no body. */
	public static Reply error(int errCode, String message) {
		return new Reply(errCode, message, 0, new byte[0]);
	}
}
