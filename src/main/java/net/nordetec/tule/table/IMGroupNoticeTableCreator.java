/*
 * Builds the SQLite CREATE TABLE statement for the im_group_notice table and logs it, taking
 * column names from the nested IMGroupNoticeColumn constants. ID is the autoincrement key. state,
 * msgType and isRead are INTEGER, and the rest are TEXT.
 */
package net.nordetec.tule.table;

import com.hisun.phone.core.voice.util.Log4Util;
import com.inmovation.db.ITable;

/**
 * 群组通知缓存表
 * @ClassName: IMGroupNoticeTableCreator 
 */
public class IMGroupNoticeTableCreator implements ITable {
	/**
	 * Simple class name, placed in front of the logged statement.
	 */
	private static final String TAG = IMGroupNoticeTableCreator.class.getSimpleName().toString();
	
	
	@Override
	public String getCreateTableSQL() {
		// dataType defaults to the text '7', so a row inserted without a dataType value gets '7'.
		// Any other column left out of an insert is NULL.
		String sqlCreateRealInfo = "CREATE TABLE IF NOT EXISTS "
				+ "im_group_notice" 
				+ " (" 
				+ IMGroupNoticeColumn.NOTICE_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ IMGroupNoticeColumn.NOTICE_VERIFYMSG
				+ " TEXT , " 
				+ IMGroupNoticeColumn.NOTICE_OPERATION_STATE
				+ " INTEGER , " 
				+ IMGroupNoticeColumn.NOTICE_TYPE
				+ " INTEGER , "
				+ IMGroupNoticeColumn.NOTICE_GROUPID
				+ " TEXT , "
				+ IMGroupNoticeColumn.NOTICE_RLGROUPID
				+ " TEXT , "
				+ IMGroupNoticeColumn.NOTICE_DATECREATED
				+ " TEXT , "
				+ IMGroupNoticeColumn.NOTICE_WHO
				+ " TEXT , "
				+ IMGroupNoticeColumn.DATA_TYPE
				+ " TEXT DEFAULT('7'), "
				+ IMGroupNoticeColumn.OBJ_ID
				+ " TEXT , "
				+ IMGroupNoticeColumn.NOTICE_READ_STATUS + " INTEGER)";
		
		Log4Util.v(TAG + ":" +sqlCreateRealInfo);
		return sqlCreateRealInfo;
	}
	
	
	@Override
	public String getUpgradeTableSQL() {
		// Supplies no upgrade statement, only an empty string.
		return "";
	}
	
	/**
	 * Several of these names, such as verifyMsg, state, groupId, rlGroupId, who and ojbId, are the
	 * same strings HistoryMsgListTableCreatorCopy uses for its columns.
	 */
	public class IMGroupNoticeColumn {
		/*****************IM_GROUP_NOTICE TABLE COLUMN START************************/
		public static final String NOTICE_ID = "ID";
		public static final String NOTICE_VERIFYMSG = "verifyMsg";
		public static final String NOTICE_OPERATION_STATE = "state";
		public static final String NOTICE_TYPE = "msgType";
		public static final String NOTICE_GROUPID = "groupId";
		public static final String NOTICE_RLGROUPID = "rlGroupId";
		public static final String NOTICE_WHO = "who";
		public static final String NOTICE_DATECREATED = "currentDate";
		public static final String NOTICE_READ_STATUS = "isRead";
		public static final String OBJ_ID = "ojbId";
		public static final String UNREAD_NUM = "unreadNum";
		public static final String DATA_TYPE = "dataType";
	}
}
