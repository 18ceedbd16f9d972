/*
 * Thin front for DemoDBManager's invite queries, which are not public outside its package. The
 * context argument is not read; the store is always the running application's.
 */
package com.hyphenate.easeui.widget.db;

import android.content.Context;

import com.hyphenate.easeui.widget.domain.InviteMessage;

import java.util.List;

/**
 * 邀请消息的本地存取（DemoDBManager 的 SQLite 库）
 */
public class InviteMessgeDao {

	private final DemoDBManager db;

	public InviteMessgeDao(Context context) {
		db = DemoDBManager.getInstance();
	}

	/** The stored invite messages, newest first. */
	public List<InviteMessage> getMessagesList() {
		return db.getMessagesList();
	}

	/** Stores the number of invite messages not yet seen. */
	public void saveUnreadMessageCount(int count) {
		db.setUnreadCount(count);
	}
}
