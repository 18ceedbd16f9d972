// Stand-in for ShareSDK (not the real SDK): base of the app's authorization page adapter; no page is ever shown.
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {

	public void onCreate() {
	}

	public void hideShareSDKLogo() {
	}
}
