package net.nordetec.tule.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hisun.phone.core.voice.util.Log4Util;
import com.inmovation.db.ITable;
import com.inmovation.db.MSQLiteOpenHelper;
import com.inmovation.tools.LogUtil;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.table.IEventTableCreator;
import net.nordetec.tule.table.INodeTableCreator;
import net.nordetec.tule.table.IRaiderTableCreator;
import net.nordetec.tule.table.IUserTableCreator;

/**
 * Owns the open helper for my_download.db and caches one readable and one writable handle.
 */
public class DownLoadDBManager {
	private static final String TAG = DownLoadDBManager.class.getSimpleName();
	private SQLiteOpenHelper dbHelper;
	Context mContext;
	private static DownLoadDBManager mDBManager;
	private SQLiteDatabase mWriteDB;
	private SQLiteDatabase mReadDB;

	/**
	 * Only the first context is used; every later call returns the same instance.
	 */
	public static synchronized DownLoadDBManager getInstance(Context context) {
		if (null == mDBManager) {
			synchronized (DownLoadDBManager.class) {
				if (null == mDBManager) {
					mDBManager = new DownLoadDBManager(context);
				}
			}
		}
		return mDBManager;
	}

	public DownLoadDBManager(Context mContext) {
		// The table list from getAllTable is handed to the helper once, here.
		dbHelper = new MSQLiteOpenHelper(mContext, getDatabaseName(),
				getDatabaseVersion(), getAllTable());
	}

	public DownLoadDBManager() {
	}

	public synchronized SQLiteDatabase getReadSQLiteDatabase() {
		if (mReadDB == null) {
			mReadDB = dbHelper.getReadableDatabase();
		}
		return mReadDB;
	}

	/**
	 * The handle is opened on first use and then reused by every caller until close().
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mWriteDB == null) {
			mWriteDB = dbHelper.getWritableDatabase();
		}
		return mWriteDB;
	}

	/**
	 * Release the database connection
	 */
	public synchronized void close() {
		if (null != mWriteDB) {
			mWriteDB.close();
		}
		if (null != mReadDB) {
			mReadDB.close();
		}
		mWriteDB = null;
		mReadDB = null;
	}

	/**
	 * Get all the table <br>
	 * you can overide this method
	 */
	public List<ITable> getAllTable() {
		// Tables are registered in this order: raider, user, node, event.
		List<ITable> tables = new ArrayList<ITable>();
		// 注册我们 Raider table 添加到 table 列表
		ITable raiderITable = new IRaiderTableCreator();
		tables.add(raiderITable);
		// 用户表
		ITable userITable = new IUserTableCreator();
		tables.add(userITable);
		// 节点表
		ITable nodeITable = new INodeTableCreator();
		tables.add(nodeITable);
		// 事件表
		ITable eventITable = new IEventTableCreator();
		tables.add(eventITable);
		Log4Util.d(TAG, "tables size:"+tables.size());
		return tables;
	}

	/**
	 * Get the database name
	 */
	public String getDatabaseName() {

		LogUtil.d(TAG, "my_download.db");
		// ILocalSqliteManager.DATABASE_NAME repeats this name; keep the two equal.
		return "my_download.db";
	}

	/**
	 * Get the database version
	 * 
	 * @return The database version number
	 */
	public int getDatabaseVersion() {
		return 2;
	}

}
