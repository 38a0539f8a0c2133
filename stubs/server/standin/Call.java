package standin;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.fennovik.common.protocol.coder.WireCodec;

/** One request to the stand-in server: path, query, the binary headers and the body. */
public final class Call {
	public final String path;
	public final Map<String, String> query = new HashMap<String, String>();
	/** Command number and version of a binary protocol (0 for JSON). */
	public final int cmd;
	public final int version;
	public final byte[] body;
	/** The cookies the app sent back. */
	public final Map<String, String> cookies = new HashMap<String, String>();

	Call(URI uri, Map<String, List<String>> headers, byte[] body) throws Exception {
		this.path = uri.getPath();
		this.body = body;
		this.cmd = header(headers, "X-kds-cmd");
		this.version = header(headers, "X-kds-ver");
		for (Map.Entry<String, List<String>> e : headers.entrySet()) {
			if ("cookie".equalsIgnoreCase(e.getKey())) {
				for (String pair : String.join(";", e.getValue()).split(";")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
					}
				}
			}
		}
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
	}

	private static int header(Map<String, List<String>> headers, String name) {
		for (Map.Entry<String, List<String>> e : headers.entrySet()) {
			if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) {
				return Integer.parseInt(e.getValue().get(0).trim());
			}
		}
		return 0;
	}

	/** The body of a JSON protocol: its req_* fields without the prefix. */
	public JSONObject json() throws Exception {
		return body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
	}

	/** A reader of the body of a binary protocol. */
	public WireCodec reader() {
		return new WireCodec(body);
	}
}
