/*
 * Builds a CREATE TABLE statement for a table also named history_message_list. It has the columns
 * of HistoryMsgListTableCreator plus verifyMsg, operateType, state, groupId, rlGroupId, who,
 * dataType and ojbId, all TEXT after the autoincrement ID. Both creators use the same table name
 * with IF NOT EXISTS. On a given database, whichever statement runs first fixes the columns, and
 * the other then changes nothing.
 */
package net.nordetec.tule.table;

import com.hisun.phone.core.voice.util.Log4Util;
import com.inmovation.db.ITable;

/**
 * 历史记录表创建
 * @ClassName: HistoryMsgListTableCreatorCopy 
 */
public class HistoryMsgListTableCreatorCopy implements ITable {
	/**
	 * Simple class name, used only to tag the logged statement.
	 */
	private static final String TAG = HistoryMsgListTableCreatorCopy.class.getSimpleName().toString();
	
	
	@Override
	public String getCreateTableSQL() {
		// The added columns are all TEXT. That includes state, which IMGroupNoticeTableCreator
		// declares as INTEGER under the same column name.
		String sqlCreateRealInfo = "CREATE TABLE IF NOT EXISTS "
				+ "history_message_list"
				+ " ("
				+ HistoryMsgListColumn.MSG_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ HistoryMsgListColumn.MSG_SESSION_ID
				+ " TEXT , " 
				+ HistoryMsgListColumn.MSG_VERIFYMSG
				+ " TEXT , " 
				+ HistoryMsgListColumn.MSG_OPERATION_TYPE
				+ " TEXT , " 
				+ HistoryMsgListColumn.MSG_OPERATION_STATE
				+ " TEXT , "
				+ HistoryMsgListColumn.MSG_GROUPID
				+ " TEXT , "
				+ HistoryMsgListColumn.MSG_RLGROUPID
				+ " TEXT , "
				+ HistoryMsgListColumn.MSG_WHO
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
				+ HistoryMsgListColumn.DATA_TYPE
				+ " TEXT , "
				+ HistoryMsgListColumn.OBJ_ID
				+ " TEXT , "
				+ HistoryMsgListColumn.MSG_LOGIN_ID + " TEXT)";

		Log4Util.v(TAG + ":" + sqlCreateRealInfo);
		return sqlCreateRealInfo;
	}
	
	
	@Override
	public String getUpgradeTableSQL() {
		// No upgrade statement; an empty string is returned.
		return "";
	}
	
	/**
	 * Shares its simple name with the nested class in HistoryMsgListTableCreator, so callers must
	 * reach it through this outer class. The names the two classes share map to the same strings.
	 */
	public class HistoryMsgListColumn {
		public static final String MSG_ID = "ID";
		public static final String MSG_SESSION_ID = "sessionId";
		public static final String MSG_VERIFYMSG = "verifyMsg";
		public static final String MSG_OPERATION_TYPE = "operateType";
		public static final String MSG_OPERATION_STATE = "state";
		public static final String MSG_GROUPID = "groupId";
		public static final String MSG_RLGROUPID = "rlGroupId";
		public static final String MSG_WHO = "who";
		public static final String MSG_TYPE = "type";
		public static final String MSG_DATECREATED = "currentDate";
		public static final String MSG_LATEST_CONTENT = "latestContent";
		public static final String MSG_READ_STATUS = "isRead";
		public static final String MSG_FILE_PATH = "filePaht";
		public static final String MSG_ENTITY_SENDER = "entitySender";
		public static final String MSG_ENTITY_GROUP_OR_ORG = "entityGroupOrOrg";
		public static final String UNREAD_NUM = "unreadNum";
		public static final String DATA_TYPE = "dataType";
		/**
		 * The SQL column name is the string "ojbId", the same string IMGroupNoticeTableCreator
		 * uses for its OBJ_ID.
		 */
		public static final String OBJ_ID = "ojbId";
		public static final String MSG_LOGIN_ID = "loginId";
	}
}
