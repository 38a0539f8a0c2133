package standin.handlers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.fennovik.common.protocol.coder.WireCodec;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.JiaoYiH5Data;

/**
 * The H5 trade module: /kds519/view/<path> gives that page (the module's own file, or a plain page
 * naming the path), /kds519/h5/<zipName> the update package (every file of the module, kds519/...).
 */
public class TradeH5Handler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/kds519/view/", "/kds519/h5/" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		if (call.path.contains("..")) {
			return null;
		}
		if (call.path.startsWith("/kds519/h5/")) {
			if (!call.path.equals("/kds519/h5/" + JiaoYiH5Data.zipName)) {
				return null;
			}
			if (JiaoYiH5Data.zipGate != null) {
				JiaoYiH5Data.zipGate.acquire();
			}
			byte[] zip = zip();
			return bytes(JiaoYiH5Data.zipBytesSent < 0 ? zip : Arrays.copyOf(zip, Math.min(zip.length, JiaoYiH5Data.zipBytesSent)));
		}
		String path = call.path.substring("/kds519/view/".length());
		File file = new File(JiaoYiH5Data.moduleRoot, "view/" + path);
		if (file.isFile()) {
			return bytes(Files.readAllBytes(file.toPath()));
		}
		if (!path.endsWith(".html")) {
			return null;
		}
		String depth = path.replaceAll("[^/]", "").replace("/", "../");
		return bytes(("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + path + "</title><script src=\"" + depth
				+ "js/kds_trade.js\"></script></head><body data-mode=\"" + path.split("/")[0] + "\"><div class=\"head\">" + path
				+ "</div><div id=\"settings\"></div></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] zip() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		add(zip, JiaoYiH5Data.moduleRoot, "kds519");
		zip.close();
		return out.toByteArray();
	}

	private static void add(ZipOutputStream zip, File file, String name) throws Exception {
		File[] children = file.listFiles();
		if (children == null) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(Files.readAllBytes(file.toPath()));
			zip.closeEntry();
			return;
		}
		for (File child : children) {
			add(zip, child, name + "/" + child.getName());
		}
	}

	private static Reply bytes(byte[] data) {
		WireCodec w = new WireCodec();
		for (byte b : data) {
			w.putByte(b);
		}
		return Reply.binary(w, 0);
	}
}
