/*
 * Builds the SQLite CREATE TABLE statement for im_message and logs it, giving one row per message
 * keyed by its message id. Column names come from the nested IMMessageColumn constants.
 */
package net.nordetec.tule.table;

import com.hisun.phone.core.voice.util.Log4Util;
import com.inmovation.db.ITable;

/**
 * IM消息缓存表
 * @ClassName: IMMessageTableCreator 
 */
public class IMMessageTableCreator implements ITable {
	/**
	 * Simple class name, placed in front of the logged statement.
	 */
	private static final String TAG = IMMessageTableCreator.class.getSimpleName().toString();
	
	
	@Override
	public String getCreateTableSQL() {
		// MSGID is a TEXT primary key, so a plain insert of a message id already stored fails.
		// SESSIONID, MSG_TYPE and IM_STATE are NOT NULL with no default, so every insert must
		// supply them. ISREAD is also NOT NULL but starts at 0 when left out. DURATION is the only
		// other INTEGER column, and the rest are TEXT.
		String sqlCreateRealInfo = "CREATE TABLE IF NOT EXISTS "
				+ "im_message" 
				+ " ( "
				+ IMMessageColumn.IM_MESSAGE_ID
				+ " TEXT PRIMARY KEY, " 
				+ IMMessageColumn.IM_SESSION_ID
				+ " TEXT NOT NULL, " 
				+ IMMessageColumn.IM_MESSAGE_TYPE
				+ "  INTEGER NOT NULL, " 
				+ IMMessageColumn.IM_MESSAGE_SENDER
				+ " TEXT,"
				+ IMMessageColumn.IM_READ_STATUS
				+ "  INTEGER NOT NULL DEFAULT 0, "
				+ IMMessageColumn.IM_SEND_STATUS
				+ "  INTEGER NOT NULL, "
				+ IMMessageColumn.IM_DATE_CREATE
				+ " TEXT , " 
				+ IMMessageColumn.IM_CURRENT_DATE
				+ " TEXT , "
				+ IMMessageColumn.IM_USER_DATE
				+ " TEXT , "
				+ IMMessageColumn.IM_MESSAGE_CONTENT
				+ " TEXT , "
				+ IMMessageColumn.IM_FILE_URL
				+ " TEXT , "
				+ IMMessageColumn.IM_FILE_PATH
				+ " TEXT , "
				+ IMMessageColumn.IM_FILE_EXT
				+ " TEXT , "
				+ IMMessageColumn.IM_LOGIN_ID
				+ " TEXT , "
				+ IMMessageColumn.IM_DURATION + " INTEGER)";
		
		Log4Util.v(TAG + ":" +sqlCreateRealInfo);
		return sqlCreateRealInfo;
	}
	
	
	@Override
	public String getUpgradeTableSQL() {
		// Supplies no upgrade statement and returns an empty string.
		return "";
	}
	
	/**
	 * The values are the literal column names in the CREATE statement. Changing one affects only
	 * tables created afterwards.
	 */
	public class IMMessageColumn {
		public static final String IM_MESSAGE_ID = "MSGID";
		public static final String IM_SESSION_ID = "SESSIONID";
		public static final String IM_MESSAGE_TYPE = "MSG_TYPE";
		public static final String IM_MESSAGE_SENDER = "SENDER";
		public static final String IM_READ_STATUS = "ISREAD";
		public static final String IM_SEND_STATUS = "IM_STATE";
		public static final String IM_DATE_CREATE = "CREATEDATE";
		public static final String IM_CURRENT_DATE = "CURDATE";
		public static final String IM_USER_DATE = "USERDATA";
		public static final String IM_MESSAGE_CONTENT = "MSGCONTENT";
		public static final String IM_FILE_URL = "FILEURL";
		public static final String IM_FILE_PATH = "FILEPATH";
		public static final String IM_FILE_EXT = "FILEEXT";
		public static final String IM_LOGIN_ID = "LOGINID";
		public static final String IM_DURATION = "DURATION";
	}
}
