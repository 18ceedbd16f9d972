/*
 * Supplies the IM table set and the database name to the DownLoadDBManager base, as one
 * process-wide instance. getInstance builds it on the first call with that call's Context and
 * returns the same object afterwards, ignoring any later context. The synchronized factory keeps
 * two threads from building two instances.
 */
package net.nordetec.tule.sqlite;

import android.content.Context;

import com.inmovation.db.ITable;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.table.HistoryMsgListTableCreator;
import net.nordetec.tule.table.IMCommunityTableCreator;
import net.nordetec.tule.table.IMGroupNoticeTableCreator;
import net.nordetec.tule.table.IMGroupTableCreator;
import net.nordetec.tule.table.IMMessageTableCreator;

/**
 * 即时消息数据库（CVVSqliteManager 使用）：消息、群组、群通知、圈子消息和会话列表
 */
public class IDBManager extends DownLoadDBManager {

	private static IDBManager mDBManager;

	public static synchronized IDBManager getInstance(Context context) {
		if (mDBManager == null) {
			mDBManager = new IDBManager(context);
		}
		return mDBManager;
	}

	private IDBManager(Context context) {
		super(context);
	}

	@Override
	public List<ITable> getAllTable() {
		// A fresh list of new creator objects is built on each call.
		List<ITable> tables = new ArrayList<ITable>();
		tables.add(new IMMessageTableCreator());
		tables.add(new IMGroupTableCreator());
		tables.add(new IMGroupNoticeTableCreator());
		tables.add(new IMCommunityTableCreator());
		tables.add(new HistoryMsgListTableCreator());
		return tables;
	}

	@Override
	public String getDatabaseName() {
		// The name comes from CVVSqliteManager, so both refer to the same database file name.
		return CVVSqliteManager.DATABASE_NAME;
	}
}
