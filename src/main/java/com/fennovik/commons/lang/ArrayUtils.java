package com.fennovik.commons.lang;

public class ArrayUtils {

	/** The element at index, or defaultValue when the array is null or too short. */
	public static int getValue(int[] array, int index, int defaultValue) {
		return array != null && index >= 0 && index < array.length ? array[index] : defaultValue;
	}

	public static <T> T getValue(T[] array, int index, T defaultValue) {
		return array != null && index >= 0 && index < array.length ? array[index] : defaultValue;
	}
}
