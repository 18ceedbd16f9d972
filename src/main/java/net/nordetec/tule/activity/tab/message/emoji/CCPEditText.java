/*
 * An EditText with two additions for the emoji panel. setEmojiText replaces the current selection
 * with the emoji. getInputConnection returns a connection whose key events go straight to this
 * view.
 */
package net.nordetec.tule.activity.tab.message.emoji;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * The chat input: emoji are inserted at the cursor as text, and the key events sent through
 * getInputConnection() (the emoji panel's delete) act on this field like typed keys.
 */
public class CCPEditText extends EditText {

	public CCPEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEmojiText(String emoji) {
		Editable text = getText();
		// A backward selection has start after end, so min and max put them in order. For example,
		// text "abc" selected from 3 back to 1 becomes "a" plus the emoji.
		int start = Math.min(getSelectionStart(), getSelectionEnd());
		int end = Math.max(getSelectionStart(), getSelectionEnd());
		// With no selection (negative positions), the emoji is appended at the end of the text.
		if (start < 0) {
			start = end = text.length();
		}
		text.replace(start, end, emoji);
	}

	public InputConnection getInputConnection() {
		return new BaseInputConnection(this, true) {
			@Override
			public boolean sendKeyEvent(KeyEvent event) {
				// dispatchKeyEvent sends the event through this view's normal key handling. For
				// example, a KEYCODE_DEL press deletes before the cursor just like the keyboard's
				// delete.
				return dispatchKeyEvent(event);
			}
		};
	}
}
