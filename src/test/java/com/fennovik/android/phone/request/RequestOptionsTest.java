/*
 * Checks that RequestOptions.create turns each old server-type code into a function id, for
 * example 8 into 201 and both 1 and 16 into 204. It also checks that pathOf returns the base path
 * for a function id.
 */
package com.fennovik.android.phone.request;

import static org.junit.Assert.assertEquals;

import com.fennovik.common.net.options.RequestOptions;

import org.junit.Test;

/** The old server-type codes as the engine's function ids and paths. */
public class RequestOptionsTest {

	@Test
	public void serverTypesMapToFunctionIds() {
		// Several codes share an id: 4, 32 and 64 all map to 202.
		int[][] pairs = { { 8, 201 }, { 4, 202 }, { 32, 202 }, { 64, 202 }, { 2, 203 }, { 1, 204 }, { 16, 204 } };
		for (int[] p : pairs) {
			assertEquals("type " + p[0], p[1], RequestOptions.create(p[0]).funcId);
		}
		assertEquals("/api/trade/", RequestOptions.pathOf(201));
		assertEquals("/api/news/", RequestOptions.pathOf(203));
	}
}
