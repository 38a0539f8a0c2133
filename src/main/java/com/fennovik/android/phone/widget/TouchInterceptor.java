package com.fennovik.android.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/** A list whose rows are moved by dragging: a row pressed and released over another row moves there. */
public class TouchInterceptor extends ListView {
    /** Told where a dragged row went. */
    public interface DragListener {
        void drag(int from, int to);
    }

    private DragListener dragListener;
    private int dragFrom = INVALID_POSITION;

    public TouchInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            dragFrom = position;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && dragListener != null && dragFrom != INVALID_POSITION
                && position != INVALID_POSITION && position != dragFrom) {
            dragListener.drag(dragFrom, position);
            dragFrom = INVALID_POSITION;
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
