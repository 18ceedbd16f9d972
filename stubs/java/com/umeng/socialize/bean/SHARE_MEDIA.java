// Stand-in for the Umeng share SDK (not the real SDK): the share targets the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Umeng's own enum names many more platforms.
	 */
	QQ, WEIXIN, WEIXIN_CIRCLE
}
