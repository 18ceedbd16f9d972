/*
 * Owns one SQLite file with three tables: contacts keyed by user name, invite messages with an
 * autoincrement id, and a single-row unread count. One manager exists per application object, and
 * every method is synchronized on it, so calls from different threads run one at a time. Contacts
 * and the unread count are written with replace, so a repeated key overwrites instead of failing.
 * The invite read and the unread write are package-private and reached through InviteMessgeDao.
 */
package com.hyphenate.easeui.widget.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.MyApplication;

/**
 * 聊天本地库（SQLite）：联系人资料、邀请消息及其未读数
 */
public class DemoDBManager {

	static final String TABLE_INVITES = "new_friends_msgs";
	private static DemoDBManager instance;
	private final Context app;
	private final SQLiteOpenHelper helper;

	private DemoDBManager(Context app) {
		this.app = app;
		// Version 1; the tables are created only when the file does not yet exist.
		helper = new SQLiteOpenHelper(app, "easeui_demo.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
				db.execSQL("CREATE TABLE " + TABLE_INVITES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, "
						+ "groupid TEXT, groupname TEXT, reason TEXT, time INTEGER)");
				db.execSQL("CREATE TABLE unread_msg_count (id INTEGER PRIMARY KEY, count INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** The store of the running application; a new application (as in each test) gets its own. */
	public static synchronized DemoDBManager getInstance() {
		Context app = MyApplication.getInstance();
		// Compared by identity: a different application object gets a fresh helper over the same
		// file name.
		if (instance == null || instance.app != app) {
			instance = new DemoDBManager(app);
		}
		return instance;
	}

	/** Adds the user or replaces the stored nick and avatar. */
	public synchronized void saveContact(EaseUser user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("nick", user.getNick());
		values.put("avatar", user.getAvatar());
		// username is the primary key, so saving the same user twice leaves one row holding the
		// latest nick and avatar.
		helper.getWritableDatabase().replace("contacts", null, values);
	}

	/** The stored contact, or null when none was saved under that name. */
	public synchronized EaseUser getContact(String username) {
		// Try-with-resources closes the cursor on every path, including the early null return.
		try (Cursor c = helper.getReadableDatabase().query("contacts", null, "username = ?",
				new String[] {String.valueOf(username)}, null, null, null)) {
			if (!c.moveToFirst()) {
				return null;
			}
			EaseUser user = new EaseUser(username);
			user.setNick(c.getString(c.getColumnIndexOrThrow("nick")));
			user.setAvatar(c.getString(c.getColumnIndexOrThrow("avatar")));
			return user;
		}
	}

	/** Newest first. */
	synchronized List<InviteMessage> getMessagesList() {
		List<InviteMessage> list = new ArrayList<>();
		// Ties in time fall back to the higher id, so of two invites with the same time, the one
		// inserted later comes first.
		try (Cursor c = helper.getReadableDatabase().query(TABLE_INVITES, null, null, null, null, null, "time DESC, id DESC")) {
			while (c.moveToNext()) {
				list.add(new InviteMessage(c.getString(c.getColumnIndexOrThrow("username")),
						c.getString(c.getColumnIndexOrThrow("groupid")), c.getString(c.getColumnIndexOrThrow("groupname")),
						c.getString(c.getColumnIndexOrThrow("reason")), c.getLong(c.getColumnIndexOrThrow("time"))));
			}
		}
		return list;
	}

	synchronized void setUnreadCount(int count) {
		ContentValues values = new ContentValues();
		// Always id 0, so replace keeps a single row holding the last count stored.
		values.put("id", 0);
		values.put("count", count);
		helper.getWritableDatabase().replace("unread_msg_count", null, values);
	}
}
