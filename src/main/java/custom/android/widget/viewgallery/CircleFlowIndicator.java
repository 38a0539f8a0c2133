/*
 * Draws count dots centred in the view, the one at current in a fixed colour and the rest light
 * grey; ViewFlow sets both through the package-private setters.
 */
package custom.android.widget.viewgallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The dots under a ViewFlow: one a page, the current one filled. */
public class CircleFlowIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	private int current;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setCount(int count) {
		this.count = count;
		invalidate();
	}

	void setCurrent(int current) {
		this.current = current;
		invalidate();
	}

	public int getCurrent() {
		return current;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is a third of the height and centres sit three radii apart; e.g. height 30,
		// width 200, count 3 give x = 70 and centres at 70, 100 and 130.
		float r = getHeight() / 3f, step = r * 3;
		float x = (getWidth() - step * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? Color.rgb(0x1E, 0x88, 0xE5) : Color.LTGRAY);
			canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
		}
	}
}
