// Stand-in for ShareSDK's OnekeyShare (not the real SDK): share page themes.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
