package kds.szkingdom.abs.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Stand-in for the drag-sort list of the app's ActionBarSherlock fork (a modified DragSortListView):
 * a row pressed and released over another row is dropped there (drag(from, to) while it moves,
 * drop(from, to) on release); a row's right part (rightViewWidth) is the delete area that a row
 * reveals and hiddenRightForMoment() hides again.
 */
public class DragSortListView extends ListView {
	public interface DragListener {
		void drag(int from, int to);
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	public interface DragSortListener extends DropListener, DragListener, RemoveListener {
	}

	private DragSortListener listener;
	private int dragFrom = INVALID_POSITION;
	private int dragTo = INVALID_POSITION;
	private final int rightViewWidth;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
	}

	public void setDragSortListener(DragSortListener l) {
		listener = l;
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	/** Hides every row's revealed delete area. */
	public void hiddenRightForMoment() {
		for (int i = 0; i < getChildCount(); i++) {
			View remove = getChildAt(i).findViewWithTag("click_remove");
			if (remove != null) {
				remove.setVisibility(View.GONE);
			}
		}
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
				if (listener != null) {
					listener.drag(dragFrom, dragTo);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (position != INVALID_POSITION) {
				dragTo = position;
			}
			if (dragFrom != INVALID_POSITION && dragTo != INVALID_POSITION && dragFrom != dragTo && listener != null) {
				listener.drop(dragFrom, dragTo);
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
