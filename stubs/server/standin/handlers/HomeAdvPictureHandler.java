package standin.handlers;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.fennovik.common.protocol.coder.WireCodec;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;

/**
 * The home tab's ad pictures on the auth station (204): /api/system/adv/&lt;n&gt;.png is a 320x120 PNG of
 * one solid colour, a different one for each n.
 */
public class HomeAdvPictureHandler implements FunctionHandler {
	private static final Pattern PICTURE = Pattern.compile("/api/system/adv/(\\d+)\\.png");
	private static final int[] COLOURS = { 0xD0021B, 0x4A90E2, 0x7ED321, 0xF5A623 };

	@Override
	public String[] paths() {
		return new String[] { "/api/system/adv/" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		Matcher m = PICTURE.matcher(call.path);
		if (!m.matches()) {
			return null;
		}
		WireCodec w = new WireCodec();
		for (byte b : png(320, 120, COLOURS[Integer.parseInt(m.group(1)) % COLOURS.length])) {
			w.putByte(b);
		}
		return Reply.binary(w, 0);
	}

	private static byte[] png(int width, int height, int rgb) throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(0);
			for (int x = 0; x < width; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			z.write(raw.toByteArray());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		int[] header = { width, height };
		for (int v : header) {
			ihdr.write(v >> 24);
			ihdr.write(v >> 16);
			ihdr.write(v >> 8);
			ihdr.write(v);
		}
		ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		int n = data.length;
		out.write(n >> 24);
		out.write(n >> 16);
		out.write(n >> 8);
		out.write(n);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes());
		crc.update(data);
		out.write(type.getBytes(), 0, 4);
		out.write(data, 0, n);
		long c = crc.getValue();
		out.write((int) (c >> 24));
		out.write((int) (c >> 16));
		out.write((int) (c >> 8));
		out.write((int) c);
	}
}
