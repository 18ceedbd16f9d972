// Album picker: opens AlbumActivity, which hands back up to Config.MAX_PAGE picture paths.
package pickPhoto;

import android.app.Activity;
import android.content.Intent;

public class PickPhoto {
	/** The request code of the picker's result. */
	public static final int REQUEST_ALBUM = 0x1101;
	/** The result's "code" extra when pictures were chosen; the paths are in "paths". */
	public static final int CODE_PICKED = 0x1104;

	/**
	 * The activity that starts the picker and later receives its result.
	 */
	private final Activity activity;

	public PickPhoto(Activity activity) {
		this.activity = activity;
	}

	public void AlbumSelect() {
		// The answer reaches this activity's onActivityResult with REQUEST_ALBUM; AlbumActivity
		// returns RESULT_CANCELED when nothing was chosen.
		activity.startActivityForResult(new Intent(activity, AlbumActivity.class), REQUEST_ALBUM);
	}
}
