// Replacement for the EaseUI library's EaseUserUtils (not the real library): user look-up.
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {

	/**
	 * The app sets no user profile provider, so nothing but the name is known: the user has no
	 * nick or avatar. Never null.
	 */
	public static EaseUser getUserInfo(String username) {
		return new EaseUser(username);
	}
}
