package com.fennovik.android.phone.data;

/** Joins a held series' first entries with newer ones (the chart caches). */
final class SeriesJoin {
	private SeriesJoin() {
	}

	/** The first keep entries of held followed by added (added alone when held is null). */
	static int[] join(int[] held, int keep, int[] added) {
		if (held == null || added == null) {
			return added;
		}
		int[] all = new int[keep + added.length];
		System.arraycopy(held, 0, all, 0, keep);
		System.arraycopy(added, 0, all, keep, added.length);
		return all;
	}
}
