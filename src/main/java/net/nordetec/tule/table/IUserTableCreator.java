/*
 * Keeps user rows in the my_user SQLite table, looked up by the userIndex column. insertUserInfo
 * first asks isExistUserIndex for a row with that index and inserts only when it gets null, so an
 * existing user is never overwritten. query lists every user stored under a given userType.
 * Callers reach it through one lazily created shared instance.
 */
package net.nordetec.tule.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hisun.phone.core.voice.util.Log4Util;
import com.inmovation.db.ITable;
import com.inmovation.db.ITableColums;
import com.inmovation.tools.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.exception.MyctuException;
import net.nordetec.tule.model.user.UserInfo;

public class IUserTableCreator implements ITable {

	public final static String TABLES_NAME_USER = "my_user";
	private final String TAG = IUserTableCreator.class.getSimpleName();
	private static IUserTableCreator instance;

	public static IUserTableCreator getInstance() {
		if (instance == null) {
			instance = new IUserTableCreator();
		}
		return instance;
	}

	public class IUserInfoColumn implements ITableColums {

		/**
		 * userIndex is also the column name that my_raider uses to point at its author.
		 */
		public static final String USER_INDEX = "userIndex";// 用户ID
		public static final String USER_NAME = "userName";// 用户名称
		public static final String USER_ICON = "userIcon";// 用户图标
		public static final String USER_TYPE = "userType";// 用户类别
		public static final String USER_LOGINID = "loginId";
	}

	/**
	 * Returns the first row whose userIndex matches, as a UserInfo with index, name, icon and
	 * loginId filled and userType left unread, or null when none match; an empty index throws
	 * MyctuException instead.
	 */
	public UserInfo isExistUserIndex(SQLiteDatabase mDatabase, String userIndex)
			throws MyctuException {

		UserInfo user = null;

		if (mDatabase == null) {
			throw new MyctuException(this.TAG
					+ "select  : db is null");
		}

		if (StringUtil.isEmpty(userIndex)) {
			throw new MyctuException(
					"[ILocalSqliteManager] The select data is empty : "
							+ userIndex);
		}

		String where = IUserInfoColumn.USER_INDEX + "=?";
		Cursor cursor = mDatabase.query(TABLES_NAME_USER, null, where,
				new String[] { userIndex }, null, null, null);

		if (cursor.moveToNext()) {

			user = new UserInfo();

			user.setUserIndex(userIndex);

			user.setUserName(cursor.getString(cursor
					.getColumnIndex(IUserInfoColumn.USER_NAME)));

			user.setUserIcon(cursor.getString(cursor
					.getColumnIndex(IUserInfoColumn.USER_ICON)));

			user.setLoginId(cursor.getString(cursor
					.getColumnIndex(IUserInfoColumn.USER_LOGINID)));

			cursor.close();
		} else {

			cursor.close();

		}

		return user;

	}

	/**
	 * Lists every user stored with this userType; an empty type throws, so users saved with an
	 * empty userType cannot be listed through it.
	 */
	public List<UserInfo> query(SQLiteDatabase mDatabase, String type)
			throws MyctuException {

		if (mDatabase == null) {
			throw new MyctuException(this.TAG
					+ "select  : db is null");
		}

		if (StringUtil.isEmpty(type)) {
			throw new MyctuException(
					"[ILocalSqliteManager] The select data is empty : " + type);
		}

		List<UserInfo> enrollUsers = new ArrayList<UserInfo>();

		String where = IUserInfoColumn.USER_TYPE + "=?";
		Cursor cursor = mDatabase.query(TABLES_NAME_USER, null, where,
				new String[] { type }, null, null, null);

		// Every matching row is read into the list.
		while (cursor.moveToNext()) {

			UserInfo user = new UserInfo();

			user.setUserIndex(cursor.getString(cursor
					.getColumnIndex(IUserInfoColumn.USER_INDEX)));
			user.setUserName(cursor.getString(cursor
					.getColumnIndex(IUserInfoColumn.USER_NAME)));
			user.setUserIcon(cursor.getString(cursor
					.getColumnIndex(IUserInfoColumn.USER_ICON)));
			user.setLoginId(cursor.getString(cursor
					.getColumnIndex(IUserInfoColumn.USER_LOGINID)));

			enrollUsers.add(user);
		}

		cursor.close();

		return enrollUsers;

	}

	/**
	 * Returns the new row id, -1 if SQLite rejects the insert, or 1 when a row with this userIndex
	 * already exists.
	 */
	public long insertUserInfo(SQLiteDatabase mDatabase, UserInfo user,
			String userType) throws SQLException, MyctuException {

		if (mDatabase == null) {
			throw new MyctuException(this.TAG
					+ "insert  : db is null");
		}

		if (user == null) {
			throw new MyctuException(
					"[ILocalSqliteManager] The inserted data is empty : " + user);
		}

		ContentValues cv = convertToContentValues(user, userType);

		long result = 0;

		// An empty userIndex makes this lookup throw; a found row is left as it is, so newer name
		// or icon values are not saved.
		if (isExistUserIndex(mDatabase, user.getUserIndex()) == null) {

			result = mDatabase.insert(TABLES_NAME_USER, null, cv);

		} else {

			result = 1; // Exist default is one

		}

		return result;

	}

	@Override
	public String getUpgradeTableSQL() {
		return "";
	}

	@Override
	public String getCreateTableSQL() {
		// userIndex has no uniqueness constraint, so one row per index depends on the check in
		// insertUserInfo.
		String sql = "CREATE TABLE IF NOT EXISTS "
				+ TABLES_NAME_USER
				+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"

				+ " " + IUserInfoColumn.USER_INDEX + " TEXT , "
				+ IUserInfoColumn.USER_NAME + " TEXT , "

				+ IUserInfoColumn.USER_TYPE + " TEXT , "

				+ IUserInfoColumn.USER_LOGINID + " TEXT , "

				+ IUserInfoColumn.USER_ICON + " TEXT )";
		Log4Util.v(this.TAG + ":" + sql);
		return sql;
	}

	/**
	 * userType comes from the caller, not from the UserInfo, and the insert path from my_raider
	 * passes an empty string.
	 */
	private ContentValues convertToContentValues(UserInfo user, String userType) {
		ContentValues cv = new ContentValues();

		cv.put(IUserInfoColumn.USER_INDEX, user.getUserIndex());
		cv.put(IUserInfoColumn.USER_NAME, user.getUserName());
		cv.put(IUserInfoColumn.USER_ICON, user.getUserIcon());
		cv.put(IUserInfoColumn.USER_TYPE, userType);
		cv.put(IUserInfoColumn.USER_LOGINID, user.getLoginId());

		return cv;
	}

}
