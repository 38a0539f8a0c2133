package kds.szkingdom.abs.graphics.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/** A shape filled with the drawable's paint colour and outlined in a border colour and width. */
public class BorderShapeDrawable extends ShapeDrawable {
	private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BorderShapeDrawable(Shape shape, int borderColor, float borderWidth) {
		super(shape);
		border.setStyle(Paint.Style.STROKE);
		border.setColor(borderColor);
		border.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		shape.draw(canvas, paint);
		if (border.getStrokeWidth() > 0) {
			shape.draw(canvas, border);
		}
	}
}
