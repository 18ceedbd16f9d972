// Stand-in for the Hyphenate chat SDK, not the real SDK: the app user's client; after init() it polls the stand-in server.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class EMClient {

	private static final EMClient instance = new EMClient();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "em-worker");
		t.setDaemon(true);
		return t;
	});
	private final EMChatManager chatManager = new EMChatManager(this);
	private final EMChatRoomManager chatroomManager = new EMChatRoomManager(this);
	private final EMGroupManager groupManager = new EMGroupManager(this);
	private volatile Context context;
	private volatile int generation;

	public static EMClient getInstance() {
		return instance;
	}

	/** Starts polling for the app's user; a new init (a new Application) drops the previous state. */
	public synchronized void init(Context context) {
		this.context = context.getApplicationContext();
		chatManager.reset();
		chatroomManager.reset();
		int gen = ++generation;
		Thread poller = new Thread(() -> poll(gen), "em-poll");
		poller.setDaemon(true);
		poller.start();
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMChatRoomManager chatroomManager() {
		return chatroomManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	/**
	 * The app never logs in to Hyphenate itself: its chat user is the login id of the app's
	 * logged-in user (Application.getUserInfo().getLoginId()), or null when nobody is logged in.
	 */
	public String getCurrentUser() {
		Context app = context;
		try {
			Object user = app == null ? null : app.getClass().getMethod("getUserInfo").invoke(app);
			return user == null ? null : (String) user.getClass().getMethod("getLoginId").invoke(user);
		} catch (Exception e) {
			return null;
		}
	}

	void execute(Runnable r) {
		worker.execute(r);
	}

	/** Runs r on the main looper, unless the client has been initialised again meanwhile. */
	void post(Runnable r) {
		int gen = generation;
		main.post(() -> {
			if (gen == generation) r.run();
		});
	}

	private void poll(int gen) {
		while (gen == generation) {
			String me = getCurrentUser();
			if (me != null) {
				try {
					JSONArray list = new JSONArray(EMServer.get("/sdk/im/poll?user=" + EMServer.enc(me)));
					List<EMMessage> received = new ArrayList<>();
					for (int i = 0; i < list.length(); i++) {
						JSONObject o = list.getJSONObject(i);
						if ("room".equals(o.optString("chatType")) && chatroomManager.onRoomEvent(o)) {
							continue;
						}
						EMMessage m = EMMessage.fromJson(o);
						if (m != null && !me.equals(m.getFrom())) {
							received.add(m);
						}
					}
					if (!received.isEmpty()) {
						chatManager.onReceived(received, me);
					}
				} catch (Exception e) {
					Log.w("EMClient", "poll failed: " + e);
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
