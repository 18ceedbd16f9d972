/*
 * Clips an ImageView's drawing to a rounded rectangle with 8dp corners. The path is rebuilt from
 * the current size on every draw, so it follows size changes.
 */
package net.nordetec.tule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to a rectangle with rounded corners.
 */
public class AngleHeadImageView extends ImageView {

	private final Path path = new Path();
	private final RectF rect = new RectF();
	private final float radius;

	public AngleHeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 8 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restoreToCount keep the clip to the picture drawn by super.onDraw.
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
