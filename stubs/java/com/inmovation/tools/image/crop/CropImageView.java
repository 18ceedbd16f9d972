// Small working replacement of the inmovation toolkit, written for this project.
package com.inmovation.tools.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a drawable fitted into the view with a crop frame of a fixed aspect ratio on top. Dragging
 * inside the frame moves it; dragging its lower right corner resizes it. getCropImage returns the
 * framed part of the image.
 */
public class CropImageView extends View {

	private Drawable drawable;
	private int cropWidth;
	private int cropHeight;
	private final Rect image = new Rect();
	private final RectF frame = new RectF();
	private final Paint shade = new Paint();
	private final Paint border = new Paint();
	private float lastX, lastY;
	private boolean resizing;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shade.setColor(Color.argb(150, 0, 0, 0));
		border.setColor(Color.WHITE);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(2 * density());
	}

	/** Shows d with a crop frame of cropWidth:cropHeight; getCropImage gives that many pixels. */
	public void setDrawable(Drawable d, int cropWidth, int cropHeight) {
		this.drawable = d;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		if (getWidth() > 0) {
			layoutImage(getWidth(), getHeight());
		}
		invalidate();
	}

	/** The framed part of the image scaled to cropWidth x cropHeight, or null without a drawable. */
	public Bitmap getCropImage() {
		if (drawable == null || cropWidth <= 0 || cropHeight <= 0) {
			return null;
		}
		if (frame.isEmpty()) {
			layoutImage(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()));
		}
		Bitmap out = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.scale(cropWidth / frame.width(), cropHeight / frame.height());
		canvas.translate(-frame.left, -frame.top);
		drawable.setBounds(image);
		drawable.draw(canvas);
		return out;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage(w, h);
	}

	/** Fits the drawable into w x h and centres a frame of the crop size (in dp) on it. */
	private void layoutImage(int w, int h) {
		if (drawable == null || cropWidth <= 0 || cropHeight <= 0) {
			return;
		}
		int iw = Math.max(1, drawable.getIntrinsicWidth());
		int ih = Math.max(1, drawable.getIntrinsicHeight());
		float scale = Math.min((float) w / iw, (float) h / ih);
		int dw = Math.round(iw * scale);
		int dh = Math.round(ih * scale);
		image.set((w - dw) / 2, (h - dh) / 2, (w - dw) / 2 + dw, (h - dh) / 2 + dh);
		float fw = cropWidth * density();
		float fh = cropHeight * density();
		float fit = Math.min(1f, Math.min(dw / fw, dh / fh));
		fw *= fit;
		fh *= fit;
		frame.set(image.centerX() - fw / 2, image.centerY() - fh / 2, image.centerX() + fw / 2, image.centerY() + fh / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawable == null) {
			return;
		}
		drawable.setBounds(image);
		drawable.draw(canvas);
		canvas.drawRect(0, 0, getWidth(), frame.top, shade);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
		canvas.drawRect(frame, border);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (drawable == null) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float grip = 24 * density();
			resizing = Math.abs(x - frame.right) < grip && Math.abs(y - frame.bottom) < grip;
			break;
		case MotionEvent.ACTION_MOVE:
			if (resizing) {
				resize(x - frame.left);
			} else {
				move(x - lastX, y - lastY);
			}
			invalidate();
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	private void move(float dx, float dy) {
		dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, dx));
		dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, dy));
		frame.offset(dx, dy);
	}

	/** Sets the frame width (the height follows the aspect ratio), kept inside the image. */
	private void resize(float width) {
		float ratio = (float) cropHeight / cropWidth;
		width = Math.min(width, Math.min(image.right - frame.left, (image.bottom - frame.top) / ratio));
		width = Math.max(width, 32 * density());
		frame.right = frame.left + width;
		frame.bottom = frame.top + width * ratio;
	}

	private float density() {
		return getResources().getDisplayMetrics().density;
	}
}
