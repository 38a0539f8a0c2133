package com.fennovik.base.util;

import com.fennovik.base.array.IntArrays;

/** IntArrays under the name the landscape K-line gives it. */
public class ArrayHelper extends IntArrays {

	public static int[] rowAt(int[][] table, int index) {
		return row(table, index);
	}
}
