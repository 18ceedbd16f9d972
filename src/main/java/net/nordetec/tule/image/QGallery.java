/*
 * A Gallery whose fling moves exactly one picture. onFling turns any fling into a single left or
 * right D-pad key press, so the fling speed never sets how far the gallery scrolls.
 */
package net.nordetec.tule.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A full-screen picture Gallery where a fling moves exactly one picture.
 */
@SuppressWarnings("deprecation")
public class QGallery extends Gallery {

	public QGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A positive velocityX, a swipe to the right, moves to the previous picture. Zero or
		// negative velocity moves to the next one.
		int key = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		// Returning true consumes the fling, so Gallery's own momentum scrolling never runs.
		return true;
	}
}
