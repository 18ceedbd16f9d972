/*
 * Supplies the CREATE TABLE statement for the im_message table, built from the column names held
 * in the nested SystemMessage class, together with an empty upgrade statement.
 */
package net.nordetec.tule.table;

import com.hisun.phone.core.voice.util.Log4Util;
import com.inmovation.db.ITable;

/**
 * 本地系统消息表格
 */
public class SystemMessageTableCreator implements
		ITable{
	private static final String TAG = SystemMessageTableCreator.class
			.getSimpleName().toString();

	/**
	 * Column names only; ID becomes the autoincrementing integer key, and every other column, read
	 * status and creation time included, is TEXT.
	 */
	public class SystemMessage {

		/**
		 * 消息主键ID
		 */
		public static final String SM_ID = "ID";

		// system message
		/**
		 * 消息id
		 */
		public static final String MESSAGE_ID = "MSG_ID";

		/**
		 * 消息已读状态
		 */
		public static final String READ_STATUS = "IS_READ";

		/**
		 * 创建时间
		 */
		public static final String CREATE_TIME = "CREATE_TIME";

		/**
		 * 消息内容
		 */
		public static final String MESSAGE_CONTENT = "MSG_CONTENT";

		/**
		 * 消息类型
		 */
		public static final String MESSAGE_TYPE = "MSG_TYPE";
	}

	@Override
	public String getUpgradeTableSQL() {
		return "";
	}

	@Override
	public String getCreateTableSQL() {

		// The table name appears here only as a literal, so other code that queries im_message
		// must spell it the same way.
		String sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append("im_message")
				.append(" (")
				.append(" ")
				.append(SystemMessage.SM_ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(SystemMessage.MESSAGE_ID)
				.append(" TEXT , ")
				.append(SystemMessage.READ_STATUS)
				.append(" TEXT , ")
				.append(SystemMessage.CREATE_TIME)
				.append(" TEXT , ")
				.append(SystemMessage.MESSAGE_CONTENT)
				.append(" TEXT , ")
				.append(SystemMessage.MESSAGE_TYPE)
				.append(" TEXT")
				.append(")")
				.toString();

		Log4Util.v(TAG + ":" + sql);
		return sql;
	}
}
