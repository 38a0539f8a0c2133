/*
 * Draws a path as a bold, anti-aliased white stroke 4 px wide, shifted right by translateTime; a
 * null path draws nothing.
 */
package kds.fennovik.android.phone.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

public class FKDrawUtil {
	
	/**
	 * 以白色描边绘制给定路径，并按偏移量水平平移
	 */
	public static void drawSuspendedFS(Canvas canvas, Path pathSuspendedFS,
			float translateTime){
		if(pathSuspendedFS!=null){
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setStrokeWidth(4);
			// The save/restore pair keeps the translation from leaking into later drawing on the
			// same canvas.
			canvas.save();
			paint.setColor(Color.WHITE);
			canvas.translate(translateTime, 0);
			canvas.drawPath(pathSuspendedFS, paint);
			canvas.restore();
		}
	}
}
