/*
 * Builds the SQLite CREATE TABLE statement for the history_message_list table and logs it. The
 * nested HistoryMsgListColumn constants supply every column name used in that statement.
 */
package net.nordetec.tule.table;

import com.hisun.phone.core.voice.util.Log4Util;
import com.inmovation.db.ITable;

/**
 * 历史记录表创建
 * @ClassName: HistoryMsgListTableCreator 
 */
public class HistoryMsgListTableCreator implements ITable {
	/**
	 * Simple class name, put in front of the logged statement so the log line shows which creator
	 * produced it.
	 */
	private static final String TAG = HistoryMsgListTableCreator.class.getSimpleName().toString();
	
	
	@Override
	public String getCreateTableSQL() {
		// Only ID has a numeric type, and SQLite assigns it on insert. Every other column is TEXT,
		// so a number written to unreadNum or isRead is stored as text. With IF NOT EXISTS, an
		// existing table of this name is left as it is.
		String sqlCreateRealInfo = "CREATE TABLE IF NOT EXISTS "
				+ "history_message_list"
				+ " ("
				+ HistoryMsgListColumn.MSG_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ HistoryMsgListColumn.MSG_SESSION_ID
				+ " TEXT , " 
				+ HistoryMsgListColumn.MSG_TYPE
				+ " TEXT , " 
				+ HistoryMsgListColumn.MSG_DATECREATED
				+ " TEXT , "
				+ HistoryMsgListColumn.MSG_LATEST_CONTENT
				+ " TEXT , "
				+ HistoryMsgListColumn.MSG_READ_STATUS
				+ " TEXT , "
				+ HistoryMsgListColumn.MSG_FILE_PATH
				+ " TEXT , "
				+ HistoryMsgListColumn.MSG_ENTITY_SENDER
				+ " TEXT , "
				+ HistoryMsgListColumn.MSG_ENTITY_GROUP_OR_ORG
				+ " TEXT , "
				+ HistoryMsgListColumn.UNREAD_NUM
				+ " TEXT , "
				+ HistoryMsgListColumn.MSG_LOGIN_ID + " TEXT)";

		Log4Util.v(TAG + ":" + sqlCreateRealInfo);
		return sqlCreateRealInfo;
	}
	
	
	@Override
	public String getUpgradeTableSQL() {
		// Supplies no upgrade statement; the value returned is an empty string.
		return "";
	}
	
	/**
	 * Each value is the literal SQLite column name. Changing one alters only tables created
	 * afterwards, not a history_message_list table that already exists.
	 */
	public class HistoryMsgListColumn {
		public static final String MSG_ID = "ID";
		public static final String MSG_SESSION_ID = "sessionId";
		public static final String MSG_TYPE = "type";
		public static final String MSG_DATECREATED = "currentDate";
		public static final String MSG_LATEST_CONTENT = "latestContent";
		public static final String MSG_READ_STATUS = "isRead";
		public static final String MSG_FILE_PATH = "filePaht";
		public static final String MSG_ENTITY_SENDER = "entitySender";
		public static final String MSG_ENTITY_GROUP_OR_ORG = "entityGroupOrOrg";
		public static final String UNREAD_NUM = "unreadNum";
		public static final String MSG_LOGIN_ID = "loginId";
	}
}
