package standin.handlers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;

/** The ad pictures the init reply names (/ad/&lt;name&gt;.png): a small PNG of one colour taken from the name. */
public class AdHandler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/ad/" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		int hue = call.path.hashCode() & 0xFF;
		int rgb = 0xFF000000 | (0x40 + hue / 2) << 16 | (0x80 + (hue * 7 & 0x7F)) << 8 | (0xC0 - hue / 4);
		BufferedImage img = new BufferedImage(64, 24, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return Reply.raw(out.toByteArray());
	}
}
