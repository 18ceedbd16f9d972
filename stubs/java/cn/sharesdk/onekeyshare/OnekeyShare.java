// Stand-in for ShareSDK's OnekeyShare (not the real SDK): takes the share content and shows nothing, as when the user cancels.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {
	private String text;

	public void disableSSOWhenAuthorize() {
	}

	/** Shares straight to that platform ("QQ", "Wechat", "WechatMoments") instead of showing the list. */
	public void setPlatform(String platform) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void setDialogMode() {
	}

	/**
	 * Logs just the text; the other setters drop what the SDK keeps for sharing.
	 */
	public void show(Context context) {
		Log.i("OnekeyShare", "share not available, nothing shown: " + text);
	}
}
