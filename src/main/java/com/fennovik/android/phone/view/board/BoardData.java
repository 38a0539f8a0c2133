package com.fennovik.android.phone.view.board;

import java.util.ArrayList;
import java.util.List;

/** The boards (code, name) the board picker offers. */
public class BoardData {
    public final List<String[]> boards = new ArrayList<String[]>();

    public boolean isEmpty() {
        return boards.isEmpty();
    }
}
