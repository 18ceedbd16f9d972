/*
 * A thin wrapper that exposes only the PopupWindow calls the recording UI uses: showing at a
 * location, updating, dismissing and reaching the content view.
 */
package net.nordetec.tule.activity.tab.message;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The popup that shows the voice recording state (the voice_rec_dialog view). It takes no touches,
 * so the finger holding the record button keeps its gesture while it shows. It holds its
 * PopupWindow rather than extending it, so that showAtLocation(findViewById(...), ...) has one
 * overload to pick.
 */
public class RecordPopupWindow {

	private final PopupWindow popup;

	public RecordPopupWindow(View contentView, int width, int height) {
		// Not focusable, so the window underneath keeps focus and key events while the popup
		// shows.
		popup = new PopupWindow(contentView, width, height, false);
		popup.setTouchable(false);
	}

	public View getContentView() {
		return popup.getContentView();
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}

	public void update() {
		popup.update();
	}

	public void dismiss() {
		popup.dismiss();
	}
}
