package kds.szkingdom.abs.android.dslv;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

/** Stand-in for the fork's DragSortCursorAdapter: the cursor adapter that a DragSortListView reorders. */
public abstract class DragSortCursorAdapter extends CursorAdapter {
	public DragSortCursorAdapter(Context context, Cursor c) {
		super(context, c, 0);
	}
}
