/*
 * Starts either the main tab screen or the login screen from any Context.
 */
package net.nordetec.tule.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.nordetec.tule.activity.tab.MainActivity;

/**
 * 页面跳转管理：主界面与登录界面
 */
public class ScreenManager {

	public static void toHomeUI(Context context) {
		start(context, MainActivity.class);
	}

	public static void toLoginUI(Context context) {
		start(context, LoginActivity.class);
	}

	/**
	 * A context that is not an Activity has no task of its own, so FLAG_ACTIVITY_NEW_TASK is
	 * added. An Activity starts the screen in its own task.
	 */
	private static void start(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
