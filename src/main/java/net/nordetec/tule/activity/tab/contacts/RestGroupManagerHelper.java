/*
 * A process-wide singleton that holds at most one GroupBaseActivity as its callback. joinGroup
 * takes that activity under the lock, posts an operateGroup call to the main thread using it as
 * context, and reports Success or Failed back to that same activity. Both a rejected response and
 * a transport failure count as Failed.
 */
package net.nordetec.tule.activity.tab.contacts;

import android.os.Handler;
import android.os.Looper;

import com.inmovation.tools.LogUtil;

import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;

/**
 * 群组请求助手。后台任务（key 970205）里的加群申请经 app 服务器的 operateGroup（type "0"）发出，
 * 结果交给前台的 GroupBaseActivity.handleJoinGroup。
 */
public class RestGroupManagerHelper {

	private static final String TAG = RestGroupManagerHelper.class.getSimpleName();

	public enum ERequestState {
		Success, Failed
	}

	private static RestGroupManagerHelper instance;
	/**
	 * Guarded by this object's lock. It is set and cleared only through the GroupBaseActivity
	 * lifecycle.
	 */
	private GroupBaseActivity callback;

	/**
	 * Synchronized so that two threads calling at once cannot create two instances.
	 */
	public static synchronized RestGroupManagerHelper getInstance() {
		if (instance == null) {
			instance = new RestGroupManagerHelper();
		}
		return instance;
	}

	synchronized void setCallback(GroupBaseActivity activity) {
		callback = activity;
	}

	synchronized void removeCallback(GroupBaseActivity activity) {
		// Compares by identity, so an older screen's onDestroy cannot clear the registration of a
		// screen resumed after it.
		if (callback == activity) {
			callback = null;
		}
	}

	/**
	 * Called from a worker thread. The request is posted to the main thread so its answer comes
	 * back there. operateGroup has no field for the apply reason, so it is only logged.
	 */
	public void joinGroup(final String groupId, String reason) {
		final GroupBaseActivity activity;
		synchronized (this) {
			// Copied under the lock, so the null check and the posted request use one activity
			// even if the callback changes meanwhile.
			activity = callback;
		}
		LogUtil.d(TAG, "joinGroup " + groupId + ": " + reason);
		// With no registered activity, the request is dropped after logging, and no result is ever
		// reported.
		if (activity == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new ContactsApi(activity).operateGroup(new MessageCallback() {
					@Override
					public void onMessage(BaseReponse response) {
						// The result goes to the activity captured above, even if another screen
						// has registered since.
						activity.handleJoinGroup(response.isCorrect() ? ERequestState.Success : ERequestState.Failed);
					}

					@Override
					public void onFailure(int resultCode, Throwable t) {
						activity.handleJoinGroup(ERequestState.Failed);
					}
				}, "0", groupId, "", "", "", "", "");
			}
		});
	}

	/**
	 * The app server has no action to mute a member, and no screen queues this task (key 970218),
	 * so the request is only logged.
	 */
	public void ForbidSpeakForUser(String groupId, String member, int operation) {
		LogUtil.d(TAG, "ForbidSpeakForUser " + groupId + " " + member + " " + operation + ": not supported");
	}
}
