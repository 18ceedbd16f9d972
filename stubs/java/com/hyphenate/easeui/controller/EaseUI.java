// Replacement for the EaseUI library's EaseUI (not the real library): starts the chat client, tracks chat screens.
package com.hyphenate.easeui.controller;

import android.app.Activity;
import android.content.Context;

import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

public class EaseUI {

	private static final EaseUI instance = new EaseUI();
	private final List<Activity> activities = new ArrayList<>();

	public static EaseUI getInstance() {
		return instance;
	}

	/** options: the chat SDK options; the stand-in client takes none. */
	public synchronized void init(Context context, Object options) {
		activities.clear();
		EMClient.getInstance().init(context);
	}

	public synchronized void pushActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(0, activity);
		}
	}

	public synchronized void popActivity(Activity activity) {
		activities.remove(activity);
	}
}
