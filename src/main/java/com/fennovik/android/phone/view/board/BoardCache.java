/*
 * Holds one BoardData made with the class; getData returns that same object on every call.
 */
package com.fennovik.android.phone.view.board;

/** The board list, kept once loaded. */
public final class BoardCache {
    private static final BoardCache instance = new BoardCache();
    private final BoardData data = new BoardData();

    public static BoardCache getInstance() {
        return instance;
    }

    public BoardData getData() {
        return data;
    }
}
