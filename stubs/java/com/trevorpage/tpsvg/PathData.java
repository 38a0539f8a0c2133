/*
 * Reads commands and numbers in one pass, keeping the current point, the subpath start and the
 * last control point. This lets relative, implicitly repeated and smooth curve commands resolve to
 * absolute android Path calls. An unknown command ends parsing, and a missing number throws
 * IllegalArgumentException.
 */
package com.trevorpage.tpsvg;

import android.graphics.Path;

/** Part of the tpsvg stand-in: turns SVG path data into an android Path (arcs become straight lines). */
class PathData {
	private final String d;
	private int pos;

	private PathData(String d) {
		this.d = d;
	}

	static void parse(String d, Path path) {
		if (d != null) {
			new PathData(d).build(path);
		}
	}

	private void build(Path path) {
		float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
		char cmd = 'M', prev = ' ';
		while (true) {
			skipSeparators();
			if (pos >= d.length()) {
				return;
			}
			char c = d.charAt(pos);
			if (Character.isLetter(c) && c != 'e' && c != 'E') {
				cmd = c;
				pos++;
			} else if (cmd == 'M') {
				cmd = 'L';
			} else if (cmd == 'm') {
				cmd = 'l';
			}
			boolean rel = Character.isLowerCase(cmd);
			float ox = rel ? x : 0, oy = rel ? y : 0;
			switch (Character.toUpperCase(cmd)) {
			case 'M':
				x = ox + next();
				y = oy + next();
				path.moveTo(x, y);
				startX = x;
				startY = y;
				break;
			case 'L':
				x = ox + next();
				y = oy + next();
				path.lineTo(x, y);
				break;
			case 'H':
				x = ox + next();
				path.lineTo(x, y);
				break;
			case 'V':
				y = oy + next();
				path.lineTo(x, y);
				break;
			case 'C': {
				float x1 = ox + next(), y1 = oy + next();
				ctrlX = ox + next();
				ctrlY = oy + next();
				x = ox + next();
				y = oy + next();
				path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
				break;
			}
			case 'S': {
				boolean smooth = "CcSs".indexOf(prev) >= 0;
				float x1 = smooth ? 2 * x - ctrlX : x, y1 = smooth ? 2 * y - ctrlY : y;
				ctrlX = ox + next();
				ctrlY = oy + next();
				x = ox + next();
				y = oy + next();
				path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
				break;
			}
			case 'Q':
				ctrlX = ox + next();
				ctrlY = oy + next();
				x = ox + next();
				y = oy + next();
				path.quadTo(ctrlX, ctrlY, x, y);
				break;
			case 'T': {
				boolean smooth = "QqTt".indexOf(prev) >= 0;
				ctrlX = smooth ? 2 * x - ctrlX : x;
				ctrlY = smooth ? 2 * y - ctrlY : y;
				x = ox + next();
				y = oy + next();
				path.quadTo(ctrlX, ctrlY, x, y);
				break;
			}
			case 'A':
				next();
				next();
				next();
				next();
				next();
				x = ox + next();
				y = oy + next();
				path.lineTo(x, y);
				break;
			case 'Z':
				path.close();
				x = startX;
				y = startY;
				break;
			default:
				return;
			}
			prev = cmd;
		}
	}

	private void skipSeparators() {
		while (pos < d.length() && (Character.isWhitespace(d.charAt(pos)) || d.charAt(pos) == ',')) {
			pos++;
		}
	}

	private float next() {
		skipSeparators();
		int start = pos;
		if (pos < d.length() && (d.charAt(pos) == '-' || d.charAt(pos) == '+')) {
			pos++;
		}
		boolean dot = false;
		while (pos < d.length()) {
			char c = d.charAt(pos);
			if (Character.isDigit(c)) {
				pos++;
			} else if (c == '.' && !dot) {
				dot = true;
				pos++;
			} else if ((c == 'e' || c == 'E') && pos + 1 < d.length()) {
				pos += (d.charAt(pos + 1) == '-' || d.charAt(pos + 1) == '+') ? 2 : 1;
			} else {
				break;
			}
		}
		if (start == pos) {
			throw new IllegalArgumentException("path data: number expected at " + pos);
		}
		return Float.parseFloat(d.substring(start, pos));
	}
}
