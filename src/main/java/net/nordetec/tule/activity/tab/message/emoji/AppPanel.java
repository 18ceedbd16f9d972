/*
 * A vertical panel that creates one EmojiGrid on the first swicthToPanel call. It keeps the click
 * listener, so the listener reaches the grid whether it is set before or after the grid exists.
 * releaseAppPanel drops both, so the next switch builds a fresh grid.
 */
package net.nordetec.tule.activity.tab.message.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The panel under the chat input that holds the emoji grid. It is built on first use.
 */
public class AppPanel extends LinearLayout {

	/**
	 * The only panel name. swicthToPanel never reads its argument.
	 */
	public static final String APP_PANEL_NAME_DEFAULT = "emoji";

	private EmojiGrid emojiGrid;
	private EmojiGrid.OnEmojiItemClickListener listener;

	public AppPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnEmojiItemClickListener(EmojiGrid.OnEmojiItemClickListener listener) {
		this.listener = listener;
		// The listener is stored first, so a grid built later still receives it.
		if (emojiGrid != null) {
			emojiGrid.setOnEmojiItemClickListener(listener);
		}
	}

	public boolean isPanelVisible() {
		return getVisibility() == View.VISIBLE;
	}

	/** Shows the named panel; the emoji grid is the only one. */
	public void swicthToPanel(String name) {
		if (emojiGrid == null) {
			emojiGrid = new EmojiGrid(getContext());
			emojiGrid.setOnEmojiItemClickListener(listener);
			addView(emojiGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// Only the grid is made visible here, not the panel itself. isPanelVisible and
		// setPanelGone act on the panel's own visibility.
		emojiGrid.setVisibility(View.VISIBLE);
	}

	public void setPanelGone() {
		setVisibility(View.GONE);
	}

	public void releaseAppPanel() {
		// After release the listener must be set again. Otherwise the next grid has none, and
		// EmojiGrid ignores its taps.
		removeAllViews();
		emojiGrid = null;
		listener = null;
	}
}
