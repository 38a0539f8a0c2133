package kds.szkingdom.android.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows are dragged to a new place: a press on a row picks it up, the row under the
 * finger hears drag(from, to) while it moves, and the release drops it there (drop(from, to)).
 */
public class KdsTouchInterceptor extends ListView {
	public interface DragListener {
		void drag(int from, int to);
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	private DragListener dragListener;
	private DropListener dropListener;
	private int dragFrom = INVALID_POSITION;
	private int dragTo = INVALID_POSITION;

	public KdsTouchInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragListener(DragListener listener) {
		dragListener = listener;
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragFrom = dragTo = position;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragFrom != INVALID_POSITION && position != INVALID_POSITION && position != dragTo) {
				dragTo = position;
				if (dragListener != null) {
					dragListener.drag(dragFrom, dragTo);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (position != INVALID_POSITION) {
				dragTo = position;
			}
			if (dragFrom != INVALID_POSITION && dragTo != INVALID_POSITION && dropListener != null) {
				dropListener.drop(dragFrom, dragTo);
			}
			dragFrom = dragTo = INVALID_POSITION;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragFrom = dragTo = INVALID_POSITION;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
