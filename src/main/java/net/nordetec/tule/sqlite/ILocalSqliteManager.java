/*
 * Serializes local database work for raider entries, event messages and user records behind one
 * lock. It passes a single SQLiteDatabase handle to the matching table creator singletons. The
 * handle is taken once, when getInstance first builds the singleton, from DownLoadDBManager's
 * shared connection. SQLException and MyctuException from the table creators are printed and
 * become 0 or null results; they are not rethrown. The two user-table methods call release
 * afterwards, which closes DownLoadDBManager's handles and clears the singleton, so the next
 * getInstance opens a fresh connection.
 */
package net.nordetec.tule.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.hisun.phone.core.voice.util.Log4Util;

import java.sql.SQLException;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.exception.MyctuException;
import net.nordetec.tule.model.EventM;
import net.nordetec.tule.model.RaiderAndTripNoteBase;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.table.IEventTableCreator;
import net.nordetec.tule.table.IRaiderTableCreator;
import net.nordetec.tule.table.IUserTableCreator;

/**
 * 增删改查的叠加器 本地数据库 操作类
 */
public class ILocalSqliteManager {

	private static final String TAG = ILocalSqliteManager.class.getSimpleName();
	/**
	 * Same name that DownLoadDBManager.getDatabaseName returns.
	 */
	public static final String DATABASE_NAME = "my_download.db";
	private static ILocalSqliteManager instance = null;
	private SQLiteDatabase mDatabase = null;

	private String lock = "lock";

	private ILocalSqliteManager(boolean readOnly) {
		reopen(readOnly);
	}

	/**
	 * readOnly only matters when no instance exists. For example, getInstance(false) after
	 * getInstance(true) still returns the manager holding the handle from getReadSQLiteDatabase.
	 */
	public static ILocalSqliteManager getInstance(boolean readOnly) {
		Log4Util.d(TAG, "instance :" + instance);
		if (null == instance) {
			instance = new ILocalSqliteManager(readOnly);
		}
		return instance;
	}

	private void destoryDatabase() {
		try {
			DownLoadDBManager.getInstance(MyApplication.getInstance()).close();
		} catch (Exception e) {
			Log4Util.e(e.toString());
		}
	}

	protected void reopen(boolean readOnly) {

		// Only the constructor calls this, and mDatabase starts as null, so the handle is chosen
		// once per instance.
		if (mDatabase == null) {
			if (readOnly)
				mDatabase = DownLoadDBManager.getInstance(
						MyApplication.getInstance()).getReadSQLiteDatabase();
			else
				mDatabase = DownLoadDBManager.getInstance(
						MyApplication.getInstance()).getWritableDatabase();
		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		destoryDatabase();
		// Clearing instance makes the next getInstance build a new manager, which gets a new
		// handle from the reopened DownLoadDBManager.
		instance = null;
	}

	/**
	 * 向本地数据库 一次性 插入一个对象
	 */
	public long insertRaiderInfo(RaiderAndTripNoteBase raider, String account) {
		long result = 0;
		synchronized (lock) {
			try {
				result = IRaiderTableCreator.getInstance().insertRaiderInfo(
						mDatabase, raider, account);
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (MyctuException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 从本地数据库中 按类型分页取出 raider 列表
	 */
	public List<Object> query(int pageSize, int currentPage, String userName) {

		List<Object> raiders = null;
		synchronized (lock) {
			try {
				// The result stays null if the query throws, so callers must handle null as well
				// as an empty list.
				raiders = IRaiderTableCreator.getInstance().queryList(
						mDatabase, pageSize, currentPage, userName);
			} catch (MyctuException e) {
				e.printStackTrace();
			}
		}
		return raiders;
	}

	public void deleteAllLogs() throws MyctuException {

		synchronized (lock) {
			try {
				IRaiderTableCreator.getInstance().clearAllLogs(mDatabase);
			} catch (MyctuException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 向本地数据库 一次性 插入一个通知消息
	 */
	public long insertEventInfo(EventM imMessage) {
		long result = 0;
		synchronized (lock) {
			try {
				result = IEventTableCreator.getInstance()
						.insertEventInfo(mDatabase, imMessage);
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (MyctuException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 从本地数据库中 分页取出 通知消息
	 */
	public List<EventM> queryEvent(int pageSize, int currentPage) {

		List<EventM> events = null;
		synchronized (lock) {
			try {
				events = IEventTableCreator.getInstance().queryList(mDatabase,
						pageSize, currentPage);
			} catch (MyctuException e) {
				e.printStackTrace();
			}
		}

		return events;
	}

	public void deleteAllEvents() throws MyctuException {

		synchronized (lock) {
			try {
				IEventTableCreator.getInstance().clearAllEvents(mDatabase);
			} catch (MyctuException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 向本地数据库 一次性 插入一个用户信息，完成后关闭数据库
	 */
	public long insertUserInfo(UserInfo user, String table_name) {
		long result = 0;
		synchronized (lock) {
			try {
				// Each insert here ends with release, so the next user-table call goes through
				// getInstance again to get an open handle.
				result = IUserTableCreator.getInstance().insertUserInfo(
						mDatabase, user, table_name);
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (MyctuException e) {
				e.printStackTrace();
			} finally {
				// Closes the shared handles after every insert, whether it succeeded or failed, and
				// drops the instance so that the next call opens them again.
				release();
			}
		}
		return result;
	}

	/**
	 * 从本地数据库中 查询用户信息，完成后关闭数据库
	 * @return
	 */
	public List<UserInfo> querytUserInfo(String table_name) {
		synchronized (lock) {
			List<UserInfo> userInfos = null;
			try {
				userInfos = IUserTableCreator.getInstance().query(mDatabase,
						table_name);
				
				// The finally block calls release after the list has been read but before the
				// method returns it.
				return userInfos;
			} catch (MyctuException e) {
				e.printStackTrace();
			} finally {
				release();
			}

			// Reached only when the query threw; release has already run.
			return null;
		}
	}
}
