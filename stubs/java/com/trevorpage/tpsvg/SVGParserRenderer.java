/*
 * The constructors read the whole input and pass the text to parse. Parse walks the XML with a
 * stack of inherited Style values and turns each shape element into a transformed Path with fill
 * and stroke paints, which paintImage draws in order. A resource with no svg root falls back to
 * its drawable. A resource that fails to read or load, or a stream that doesn't parse, gives the
 * placeholder.
 */
package com.trevorpage.tpsvg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for tpsvg's SVG parser and renderer: reads the plain shapes of an SVG document (path,
 * rect, circle, ellipse, line, polyline, polygon in groups, with fill, stroke, opacity and
 * transforms) and draws them scaled into a box. A resource that is not SVG is drawn as the
 * drawable it is; one that can't be read is a placeholder dot in a colour of its own.
 */
public class SVGParserRenderer {
	private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

	private static class Shape {
		final Path path;
		final Paint fill;
		final Paint stroke;

		Shape(Path path, Paint fill, Paint stroke) {
			this.path = path;
			this.fill = fill;
			this.stroke = stroke;
		}
	}

	private final List<Shape> shapes = new ArrayList<Shape>();
	private final RectF viewBox = new RectF();
	private Drawable drawable;
	private int placeholderColor;

	public SVGParserRenderer(Context context, int resId) {
		String key = String.valueOf(resId);
		try {
			key = context.getResources().getResourceEntryName(resId);
			byte[] data = read(context.getResources().openRawResource(resId));
			String text = new String(data, "UTF-8");
			if (!text.contains("<svg") || !parse(text)) {
				drawable = context.getResources().getDrawable(resId);
			}
		} catch (Exception e) {
			shapes.clear();
			placeholder(key);
		}
	}

	public SVGParserRenderer(Context context, InputStream in) {
		String text = "";
		try {
			text = new String(read(in), "UTF-8");
		} catch (IOException e) {
		}
		if (!parse(text)) {
			placeholder(text);
		}
	}

	private void placeholder(String key) {
		float[] hsv = { (key.hashCode() & 0xffff) % 360, 0.6f, 0.75f };
		placeholderColor = Color.HSVToColor(hsv);
		viewBox.set(0, 0, 24, 24);
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Width of the document in its own units. */
	float getDocumentWidth() {
		return drawable != null ? Math.max(drawable.getIntrinsicWidth(), 1) : viewBox.width();
	}

	float getDocumentHeight() {
		return drawable != null ? Math.max(drawable.getIntrinsicHeight(), 1) : viewBox.height();
	}

	/** Draws the document fitted and centred in the box, keeping its aspect ratio. */
	void paintImage(Canvas canvas, RectF box) {
		if (drawable != null) {
			drawable.setBounds((int) box.left, (int) box.top, (int) box.right, (int) box.bottom);
			drawable.draw(canvas);
			return;
		}
		// The preserveAspectRatio attribute is not read; every document is fitted the way SVG's
		// default xMidYMid meet fits it.
		float scale = Math.min(box.width() / viewBox.width(), box.height() / viewBox.height());
		canvas.save();
		canvas.translate(box.centerX() - viewBox.width() * scale / 2, box.centerY() - viewBox.height() * scale / 2);
		canvas.scale(scale, scale);
		canvas.translate(-viewBox.left, -viewBox.top);
		if (placeholderColor != 0) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(placeholderColor);
			canvas.drawCircle(12, 12, 10, paint);
		}
		for (Shape shape : shapes) {
			if (shape.fill != null) {
				canvas.drawPath(shape.path, shape.fill);
			}
			if (shape.stroke != null) {
				canvas.drawPath(shape.path, shape.stroke);
			}
		}
		canvas.restore();
	}

	private boolean parse(String text) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(text));
			List<Style> stack = new ArrayList<Style>();
			stack.add(new Style());
			boolean root = false;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.END_TAG) {
					stack.remove(stack.size() - 1);
				}
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				Style style = new Style(stack.get(stack.size() - 1), parser);
				stack.add(style);
				if ("svg".equals(name) && !root) {
					root = true;
					float[] vb = numbers(parser.getAttributeValue(null, "viewBox"));
					float w = number(parser.getAttributeValue(null, "width"), 0);
					float h = number(parser.getAttributeValue(null, "height"), 0);
					if (vb.length == 4) {
						viewBox.set(vb[0], vb[1], vb[0] + vb[2], vb[1] + vb[3]);
					} else {
						viewBox.set(0, 0, w > 0 ? w : 24, h > 0 ? h : 24);
					}
				} else if ("defs".equals(name) || "clipPath".equals(name) || "mask".equals(name)) {
					// Clip paths and masks are skipped, so nothing is clipped or masked here as
					// SVG would do.
					skip(parser);
					stack.remove(stack.size() - 1);
				} else {
					Path path = shape(name, parser);
					if (path != null) {
						path.transform(style.matrix);
						shapes.add(new Shape(path, style.fillPaint(), style.strokePaint()));
					}
				}
			}
			return root;
		} catch (Exception e) {
			shapes.clear();
			return false;
		}
	}

	private static void skip(XmlPullParser parser) throws Exception {
		for (int depth = 1; depth > 0;) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			}
		}
	}

	private static Path shape(String name, XmlPullParser p) {
		Path path = new Path();
		if ("path".equals(name)) {
			PathData.parse(p.getAttributeValue(null, "d"), path);
		} else if ("rect".equals(name)) {
			float x = attr(p, "x"), y = attr(p, "y"), rx = attr(p, "rx"), ry = attr(p, "ry");
			RectF r = new RectF(x, y, x + attr(p, "width"), y + attr(p, "height"));
			if (rx > 0 || ry > 0) {
				path.addRoundRect(r, rx > 0 ? rx : ry, ry > 0 ? ry : rx, Path.Direction.CW);
			} else {
				path.addRect(r, Path.Direction.CW);
			}
		} else if ("circle".equals(name)) {
			path.addCircle(attr(p, "cx"), attr(p, "cy"), attr(p, "r"), Path.Direction.CW);
		} else if ("ellipse".equals(name)) {
			float cx = attr(p, "cx"), cy = attr(p, "cy"), rx = attr(p, "rx"), ry = attr(p, "ry");
			path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
		} else if ("line".equals(name)) {
			path.moveTo(attr(p, "x1"), attr(p, "y1"));
			path.lineTo(attr(p, "x2"), attr(p, "y2"));
		} else if ("polyline".equals(name) || "polygon".equals(name)) {
			float[] pts = numbers(p.getAttributeValue(null, "points"));
			for (int i = 0; i + 1 < pts.length; i += 2) {
				if (i == 0) {
					path.moveTo(pts[i], pts[i + 1]);
				} else {
					path.lineTo(pts[i], pts[i + 1]);
				}
			}
			if ("polygon".equals(name)) {
				path.close();
			}
		} else {
			return null;
		}
		return path;
	}

	private static float attr(XmlPullParser p, String name) {
		return number(p.getAttributeValue(null, name), 0);
	}

	static float number(String s, float def) {
		if (s == null) {
			return def;
		}
		Matcher m = NUMBER.matcher(s);
		return m.find() ? Float.parseFloat(m.group()) : def;
	}

	static float[] numbers(String s) {
		List<Float> list = new ArrayList<Float>();
		if (s != null) {
			Matcher m = NUMBER.matcher(s);
			while (m.find()) {
				list.add(Float.parseFloat(m.group()));
			}
		}
		float[] out = new float[list.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = list.get(i);
		}
		return out;
	}

	/** Fill, stroke, opacity and transform as inherited down the element tree. */
	private static class Style {
		Integer fill = Color.BLACK;
		Integer stroke;
		float strokeWidth = 1;
		float opacity = 1;
		float fillOpacity = 1;
		float strokeOpacity = 1;
		final Matrix matrix = new Matrix();

		Style() {
		}

		Style(Style parent, XmlPullParser p) {
			fill = parent.fill;
			stroke = parent.stroke;
			strokeWidth = parent.strokeWidth;
			fillOpacity = parent.fillOpacity;
			strokeOpacity = parent.strokeOpacity;
			opacity = parent.opacity;
			matrix.set(parent.matrix);
			for (int i = 0; i < p.getAttributeCount(); i++) {
				set(p.getAttributeName(i), p.getAttributeValue(i));
			}
			String css = p.getAttributeValue(null, "style");
			if (css != null) {
				for (String decl : css.split(";")) {
					int colon = decl.indexOf(':');
					if (colon > 0) {
						set(decl.substring(0, colon).trim(), decl.substring(colon + 1).trim());
					}
				}
			}
			String transform = p.getAttributeValue(null, "transform");
			if (transform != null) {
				matrix.preConcat(transform(transform));
			}
		}

		private void set(String name, String value) {
			if ("fill".equals(name)) {
				fill = color(value);
			} else if ("stroke".equals(name)) {
				stroke = color(value);
			} else if ("stroke-width".equals(name)) {
				strokeWidth = number(value, 1);
			} else if ("opacity".equals(name)) {
				// Opacity is multiplied into each shape's paint alpha. Overlapping children of a
				// translucent group therefore show through each other, which SVG's group
				// compositing does not do.
				opacity *= number(value, 1);
			} else if ("fill-opacity".equals(name)) {
				fillOpacity = number(value, 1);
			} else if ("stroke-opacity".equals(name)) {
				strokeOpacity = number(value, 1);
			}
		}

		Paint fillPaint() {
			return paint(fill, fillOpacity, Paint.Style.FILL);
		}

		Paint strokePaint() {
			Paint paint = paint(stroke, strokeOpacity, Paint.Style.STROKE);
			if (paint != null) {
				paint.setStrokeWidth(strokeWidth);
			}
			return paint;
		}

		private Paint paint(Integer color, float alpha, Paint.Style style) {
			if (color == null) {
				return null;
			}
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(style);
			paint.setColor(color);
			paint.setAlpha(Math.round(255 * alpha * opacity));
			return paint;
		}

		private static Integer color(String value) {
			value = value.trim();
			// A url(...) paint, which in SVG names a gradient or pattern, gives no paint here.
			if (value.equals("none") || value.startsWith("url(")) {
				return null;
			}
			try {
				if (value.startsWith("#") && value.length() == 4) {
					value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2) + value.charAt(3) + value.charAt(3);
				} else if (value.startsWith("rgb")) {
					float[] c = numbers(value);
					return Color.rgb((int) c[0], (int) c[1], (int) c[2]);
				}
				return Color.parseColor(value);
			} catch (RuntimeException e) {
				return Color.BLACK;
			}
		}

		private static Matrix transform(String value) {
			Matrix result = new Matrix();
			Matcher m = Pattern.compile("(\\w+)\\s*\\(([^)]*)\\)").matcher(value);
			while (m.find()) {
				float[] a = numbers(m.group(2));
				Matrix t = new Matrix();
				String op = m.group(1);
				// Here skewX and skewY are ignored and act as identity, though SVG defines them.
				if ("matrix".equals(op) && a.length == 6) {
					t.setValues(new float[] { a[0], a[2], a[4], a[1], a[3], a[5], 0, 0, 1 });
				} else if ("translate".equals(op) && a.length > 0) {
					t.setTranslate(a[0], a.length > 1 ? a[1] : 0);
				} else if ("scale".equals(op) && a.length > 0) {
					t.setScale(a[0], a.length > 1 ? a[1] : a[0]);
				} else if ("rotate".equals(op) && a.length > 0) {
					if (a.length == 3) {
						t.setRotate(a[0], a[1], a[2]);
					} else {
						t.setRotate(a[0]);
					}
				}
				result.preConcat(t);
			}
			return result;
		}
	}
}
