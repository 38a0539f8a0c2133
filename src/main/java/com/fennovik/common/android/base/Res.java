package com.fennovik.common.android.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/** Resource accessors on the application's resources; ApplicationInit calls init first. */
public class Res {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static String getString(int id) {
		return context.getResources().getString(id);
	}

	public static boolean getBoolean(int id) {
		return context.getResources().getBoolean(id);
	}

	public static int getInteger(int id) {
		return context.getResources().getInteger(id);
	}

	public static String[] getStringArray(int id) {
		return context.getResources().getStringArray(id);
	}

	public static int[] getIngegerArray(int id) {
		return context.getResources().getIntArray(id);
	}

	public static int[] getIntArray(int id) {
		return context.getResources().getIntArray(id);
	}

	public static int getColor(int id) {
		return context.getResources().getColor(id);
	}

	/** A dimension in pixels; an integer-typed dimen item (a flag the old screens read with it) as its value. */
	public static int getDimen(int id) {
		TypedValue v = new TypedValue();
		context.getResources().getValue(id, v, true);
		return v.type == TypedValue.TYPE_DIMENSION ? context.getResources().getDimensionPixelSize(id) : v.data;
	}

	public static Drawable getDrawable(int id) {
		return context.getResources().getDrawable(id);
	}

	/** The old screens' form: a dimension (or integer) resource as a whole number, under each name they use. */
	public static int getInt(int id) {
		TypedValue v = new TypedValue();
		context.getResources().getValue(id, v, true);
		return v.type == TypedValue.TYPE_DIMENSION ? (int) v.getDimension(context.getResources().getDisplayMetrics())
				: v.data;
	}

	public static int getDimension(int id) {
		return getInt(id);
	}

	public static int getDimenInt(int id) {
		return getInt(id);
	}

	public static int getDimensionInt(int id) {
		return getInt(id);
	}

	public static int getDimensionPixel(int id) {
		return getInt(id);
	}

	public static int getDimensionPixelSize(int id) {
		return getInt(id);
	}

	public static int getDimenPixels(int id) {
		return getInt(id);
	}
}
