package com.trevorpage.tpsvg;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the app's tpsvg helper SvgRes1: renderers for SVG resources or SVG text, each read once. */
public class SvgRes1 {
	private static final Map<Integer, SVGParserRenderer> byResource = new HashMap<Integer, SVGParserRenderer>();
	private static final Map<String, SVGParserRenderer> byContent = new HashMap<String, SVGParserRenderer>();

	public static synchronized SVGParserRenderer getSVGParserRenderer(Context context, int resId) {
		SVGParserRenderer renderer = byResource.get(resId);
		if (renderer == null) {
			renderer = new SVGParserRenderer(context, resId);
			byResource.put(resId, renderer);
		}
		return renderer;
	}

	public static synchronized SVGParserRenderer getSVGParserRenderer(Context context, String svgContent) {
		String content = svgContent == null ? "" : svgContent;
		SVGParserRenderer renderer = byContent.get(content);
		if (renderer == null) {
			try {
				renderer = new SVGParserRenderer(context, new ByteArrayInputStream(content.getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
			byContent.put(content, renderer);
		}
		return renderer;
	}
}
