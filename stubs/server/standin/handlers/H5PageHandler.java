package standin.handlers;

import java.nio.charset.StandardCharsets;

import com.fennovik.common.protocol.coder.WireCodec;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;

/** The station's H5 pages (/h5/<name>.html: home shortcuts, ads, push links; f10/zhenduan.html?stockCode=: a stock's diagnosis): a plain page naming the path and the stock. */
public class H5PageHandler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/h5/" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		String name = call.path.substring("/h5/".length());
		if (!name.matches("([\\w-]+/)?[\\w-]+\\.html")) {
			return null;
		}
		if (call.query.getOrDefault("stockCode", "").matches("\\w+")) {
			name += " " + call.query.get("stockCode");
		}
		WireCodec w = new WireCodec();
		for (byte b : ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + name + "</title></head><body><div class=\"head\">"
				+ name + "</div></body></html>").getBytes(StandardCharsets.UTF_8)) {
			w.putByte(b);
		}
		return Reply.binary(w, 0);
	}
}
