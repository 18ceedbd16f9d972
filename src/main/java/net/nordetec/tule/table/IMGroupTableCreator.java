/*
 * Builds the SQLite CREATE TABLE statement for the im_group table, which has one row per group
 * keyed by its group id. Column names come from the nested IMGroupInfoColumn constants.
 */
package net.nordetec.tule.table;

import com.hisun.phone.core.voice.util.Log4Util;
import com.inmovation.db.ITable;

/**
 * 群组信息表
 * @ClassName: IMGroupTableCreator 
 */
public class IMGroupTableCreator implements ITable {
	/**
	 * Simple class name, used to tag the logged statement.
	 */
	private static final String TAG = IMGroupTableCreator.class.getSimpleName().toString();
	
	
	@Override
	public String getCreateTableSQL() {
		// GROUPID is a TEXT primary key, so a second plain insert with an existing group id fails
		// instead of adding a row. COUNT, MEMBER_NUMBER and TYPE are INTEGER, and the rest are
		// TEXT.
		String sqlCreateRealInfo = "CREATE TABLE IF NOT EXISTS "
				+ "im_group" 
				+ " ( "
				+ IMGroupInfoColumn.GROUP_ID
				+ " TEXT PRIMARY KEY , " 
				+ IMGroupInfoColumn.GROUP_NAME
				+ " TEXT , " 
				+ IMGroupInfoColumn.GROUP_DATECREATED
				+ " TEXT , " 
				+ IMGroupInfoColumn.GROUP_DECLARED
				+ " TEXT , "
				+ IMGroupInfoColumn.GROUP_OWNER
				+ " TEXT , "
				+ IMGroupInfoColumn.GROUP_MEMBER_COUNTS
				+ " INTEGER , "
				+ IMGroupInfoColumn.GROUP_MEMBER_NUMBER
				+ " INTEGER , "
				+ IMGroupInfoColumn.GROUP_TYPE + " INTEGER)";
		
		Log4Util.v(TAG + ":" +sqlCreateRealInfo);
		return sqlCreateRealInfo;
	}
	
	
	@Override
	public String getUpgradeTableSQL() {
		// No upgrade statement; the result is an empty string.
		return "";
	}
	
	/**
	 * These names are upper case, while the other creators' names are not; SQLite matches column
	 * names without regard to ASCII case.
	 */
	public class IMGroupInfoColumn {
		/*****************IM_GROUP TABLE COLUMN START************************/
		public static final String GROUP_ID = "GROUPID";
		public static final String GROUP_NAME = "NAME";
		public static final String GROUP_DATECREATED = "CREATE_DATE";
		public static final String GROUP_DECLARED = "DECLARED";
		public static final String GROUP_OWNER = "OWNER";
		public static final String GROUP_TYPE = "TYPE";
		public static final String GROUP_MEMBER_COUNTS = "COUNT";
		public static final String GROUP_MEMBER_NUMBER = "MEMBER_NUMBER";
	}
}
