// Stand-in for the Hyphenate chat SDK, not the real SDK: group requests, which the stand-in server does not take.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMGroupManager {

	private final EMClient client;

	EMGroupManager(EMClient client) {
		this.client = client;
	}

	/** The stand-in server has no Hyphenate groups, so the request always fails (on the main looper). */
	public void asyncApplyJoinToGroup(String groupId, String reason, EMCallBack callback) {
		// Unlike the Hyphenate SDK, which sends the join application to the server, this stub
		// never sends anything and ignores reason.
		client.post(() -> callback.onError(600, "group " + groupId + " is not on the stand-in server"));
	}
}
