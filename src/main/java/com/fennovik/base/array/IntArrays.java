package com.fennovik.base.array;

/** Null- and range-safe reads of int arrays. */
public class IntArrays {

	/** array[index], or def when the array is null or the index outside it. */
	public static int valueAt(int[] array, int index, int def) {
		return array == null || index < 0 || index >= array.length ? def : array[index];
	}

	/** Row index of the table, or null. */
	public static int[] row(int[][] table, int index) {
		return table == null || index < 0 || index >= table.length ? null : table[index];
	}
}
