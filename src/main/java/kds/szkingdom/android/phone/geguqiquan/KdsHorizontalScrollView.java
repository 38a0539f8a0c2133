package kds.szkingdom.android.phone.geguqiquan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** One side of the option T table (TwowayHorizontalScroolView): a horizontal scroller whose offset the other side follows. */
public class KdsHorizontalScrollView extends HorizontalScrollView {
	public KdsHorizontalScrollView(Context context) {
		super(context);
	}

	public KdsHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
