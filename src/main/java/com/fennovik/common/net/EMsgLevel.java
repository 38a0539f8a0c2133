/*
 * Pairs each message level with a fixed number, from high 0 to low 2.
 */
package com.fennovik.common.net;

public enum EMsgLevel {
	high(0), normal(1), low(2);
	private int level;

	private EMsgLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return this.level;
	}
}
