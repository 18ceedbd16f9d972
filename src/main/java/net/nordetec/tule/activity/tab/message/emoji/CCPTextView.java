/*
 * A TextView whose setEmojiText sets the text unchanged, with no spans or image substitution.
 */
package net.nordetec.tule.activity.tab.message.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for chat text; emoji are plain Unicode characters, so the text is shown as it is.
 */
public class CCPTextView extends TextView {

	public CCPTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEmojiText(String text) {
		setText(text);
	}
}
