/*
 * Stores and reads the app's chat data in one SQLite database obtained from IDBManager. It covers
 * chat messages, group records, group notices, organization messages and per-session history
 * summaries, each in its own table named by the constants below. A single lazily created instance
 * holds one SQLiteDatabase handle that every method shares, and release closes the helper and
 * clears the instance so the next getInstance opens a new handle. Queries build model objects from
 * cursor columns looked up by name and close the cursor in finally; read methods mostly print or
 * log failures and return null, an empty list or a partial list, while write methods rethrow
 * failures as java.sql.SQLException. Batch group inserts and updates run inside one transaction,
 * and every other write is a single statement.
 */
package net.nordetec.tule.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hisun.phone.core.voice.model.im.IMDismissGroupMsg;
import com.hisun.phone.core.voice.model.im.IMInviterJoinGroupReplyMsg;
import com.hisun.phone.core.voice.model.im.IMInviterMsg;
import com.hisun.phone.core.voice.model.im.IMProposerMsg;
import com.hisun.phone.core.voice.model.im.IMQuitGroupMsg;
import com.hisun.phone.core.voice.model.im.IMRemoveMemeberMsg;
import com.hisun.phone.core.voice.model.im.IMReplyJoinGroupMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.util.Log4Util;
import com.inmovation.tools.StringUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.activity.tab.MainActivity;
import net.nordetec.tule.config.CCPConfig;
import net.nordetec.tule.model.message.HistoryMsgList;
import net.nordetec.tule.model.message.IMChatMessage;
import net.nordetec.tule.model.message.IMGroup;
import net.nordetec.tule.model.message.IMOrgChatMessage;
import net.nordetec.tule.model.message.IMSystemMessage;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.util.CCPUtil;

public class CVVSqliteManager{
	
	/**
	 * Log tag built from the simple class name; only getInstance logs with it, and the other
	 * methods log under other tags.
	 */
	private static final String TAG = CVVSqliteManager.class.getSimpleName().toString();

	/**
	 * Set lazily by getInstance and reset to null by release; it is the only way callers reach the
	 * shared handle.
	 */
	private static CVVSqliteManager instance = null;
	
	/**
	 * The one handle that every query, update, delete and transaction below uses; the constructor
	 * assigns it, and only reopen assigns it again, and then only while it is null.
	 */
	private SQLiteDatabase mDatabase = null;

	/**
	 * Private, so instances come only from getInstance; it opens the writable database through
	 * IDBManager, using the context from MyApplication.getInstance().
	 */
	private CVVSqliteManager() {
		mDatabase = IDBManager.getInstance(MyApplication.getInstance()).getWritableDatabase();
	}

	/**
	 * Returns the shared manager, building it on the first call or on the first call after
	 * release; every call also writes the current instance to the debug log.
	 */
	public static CVVSqliteManager getInstance() {
		Log4Util.d(TAG, "instance :" + instance);
		if (instance == null) {
			instance = new CVVSqliteManager();
		}
		return instance;
	}
	
	/**
	 * 关闭数据库,释放资源.
	 */
	private void destoryDatabase() {
		try {
			// Closes through IDBManager rather than through mDatabase, and mDatabase itself is not
			// set to null here; any exception from close is only logged.
			IDBManager.getInstance(MyApplication.getInstance()).close();
		} catch (Exception e) {
			Log4Util.e(e.toString());
		}
	}
	
	 /**
	  * Acts only when mDatabase is null, and then readOnly picks IDBManager's read getter or its
	  * writable getter; when a handle is already held, as it is after construction, the call
	  * changes nothing.
	  */
	 protected void reopen(boolean readOnly) {
		 if (null == this.mDatabase) {
			 if (readOnly) {
				 this.mDatabase = IDBManager.getInstance(MyApplication.getInstance()).getReadSQLiteDatabase();
			 } else {
				 this.mDatabase = IDBManager.getInstance(MyApplication.getInstance()).getWritableDatabase();
			 }
		 } 
	 }

	/**
	 * Closes the database and drops the singleton, so the next getInstance builds a new manager
	 * whose constructor fetches a fresh handle; references obtained before this call still point
	 * at the old object.
	 */
	public void release() {
		destoryDatabase();
		instance = null;
	}
	
	public final static String DATABASE_NAME = "road_happy.db";
	
	/**
	 * im_message rows are matched on MSGID, SESSIONID, LOGINID, ISREAD and IM_STATE by the methods
	 * below, and every message query sorts them by CURDATE.
	 */
	public final static String TABLES_NAME_IM_MESSAGE = "im_message";
	
	/**
	 * im_group rows are matched on GROUPID alone; no login column takes part in any group query or
	 * update here.
	 */
	public final static String TABLES_NAME_IM_GROUP = "im_group";
	
	public final static String TABLES_NAME_RECEIVE_TEL = "receive_tel";
	
	public final static String TABLES_NAME_BLACKLIST_TEL = "blacklist_tel";
	
	public final static String TABLES_NAME_BLACKLIST_MSG = "blacklist_msg";
	
	public final static String TABLES_NAME_SETTING = "setting";
	
	/**
	 * im_group_notice rows are addressed by an ID column and use lower camel case column names,
	 * unlike im_message.
	 */
	public final static String TABLES_NAME_IM_GROUP_NOTICE = "im_group_notice";
	
	/**
	 * history_message_list rows are looked up, updated and deleted by sessionId and loginId, or by
	 * their ID.
	 */
	public final static String TABLES_NAME_HISTORY_MESSAGE_LIST = "history_message_list";
	
	/**
	 * im_community holds organization messages, with columns such as orgId, sender and isRead
	 * written in lower camel case.
	 */
	public final static String TABLES_NAME_IM_COMMUNITY = "im_community";
	
	/* 单聊和群聊消息查询*/
	
	
	/**
	 * 根据sessionId查询数据库消息
	 * @param sessionId
	 * @return
	 */
	public ArrayList<IMChatMessage> queryIMMessagesBySessionId( String sessionId, String loginId) {
		// An empty or null sessionId is rejected with an unchecked RuntimeException, whereas the
		// write methods throw the checked java.sql.SQLException.
		if (TextUtils.isEmpty(sessionId)) {throw new RuntimeException("Error , sessionId is " + sessionId);}
		// Stays null when the query finds no rows or throws before the first row, so callers must
		// handle null as well as an empty list.
		ArrayList<IMChatMessage> imChatMessages = null;
		Cursor cursor = null;
		try {
			final String where = "SESSIONID =? and LOGINID=?";
			// Rows are sorted by CURDATE ascending; String.valueOf on a null loginId yields the
			// text "null", so such a call matches only rows that store that text.
			cursor = mDatabase.query(TABLES_NAME_IM_MESSAGE, null, where, new String[] { sessionId, String.valueOf(loginId) }, null, null, "CURDATE");
			if (null != cursor && cursor.getCount() > 0) {
				imChatMessages = new ArrayList<IMChatMessage>();
				while (cursor.moveToNext()) {
					String msgId = cursor.getString(cursor.getColumnIndex("MSGID"));
					int msgType = cursor.getInt	(cursor.getColumnIndex("MSG_TYPE"));
					String sender = cursor.getString(cursor.getColumnIndex("SENDER"));
					int isRead = cursor.getInt(cursor.getColumnIndex("ISREAD"));
					int imState = cursor.getInt(cursor.getColumnIndex("IM_STATE"));
					String createData = cursor.getString(cursor.getColumnIndex("CREATEDATE"));
					String curData = cursor.getString(cursor.getColumnIndex("CURDATE"));
					String userData = cursor.getString(cursor.getColumnIndex("USERDATA"));
					String msgContent = cursor.getString(cursor.getColumnIndex("MSGCONTENT"));
					String fileUrl = cursor.getString(cursor.getColumnIndex("FILEURL"));
					String filePath = cursor.getString(cursor.getColumnIndex("FILEPATH"));
					String fileExt = cursor.getString(cursor.getColumnIndex("FILEEXT"));
					String loginID = cursor.getString(cursor.getColumnIndex("LOGINID"));
					// Because of this skip the list can hold fewer items than getCount; if every
					// row is skipped, the method returns an empty list rather than null. Rows of
					// type 1, or rows with an empty FILEPATH, are kept without any file check.
					if(msgType != 1 && !StringUtil.isEmpty(filePath)) {//非文本消息, 跳过本地文件已不存在的
						File file = new File(filePath);
						if(file != null && !file.exists()) {
							continue;
						}
					}
					// Passes the sessionId argument rather than the SESSIONID column; the WHERE
					// clause already makes the two equal.
					IMChatMessage imChatMessage = new IMChatMessage(
							msgId, sessionId, msgType, sender, isRead, imState, createData, curData, userData, 
							msgContent, fileUrl, filePath, fileExt, loginID);
					imChatMessages.add(imChatMessage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return imChatMessages;
	}
	
	/**
	 * 查询未读消息
	 * @param sessionId
	 * @return
	 */
	public ArrayList<IMChatMessage> queryNewIMMessagesBySessionId( String sessionId, String loginId) {
		if (TextUtils.isEmpty(sessionId)) {throw new RuntimeException("Error , messageId is " + sessionId);}
		ArrayList<IMChatMessage> imChatMessages = null;
		Cursor cursor = null;
		try {
			// Only rows with ISREAD 0 qualify; unlike queryIMMessagesBySessionId there is no file
			// existence check, so unread media rows are returned even when their local file is
			// gone.
			final String where = "SESSIONID =? and LOGINID=? and ISREAD =0";
			cursor = mDatabase.query(TABLES_NAME_IM_MESSAGE, null, where, new String[] { sessionId, String.valueOf(loginId) }, null, null, "CURDATE");
			if (null != cursor && cursor.getCount() > 0) {
				imChatMessages = new ArrayList<IMChatMessage>();
				while (cursor.moveToNext()) {
					String msgId = cursor.getString(cursor.getColumnIndex("MSGID"));
					// Here the session id comes from the column, which the WHERE clause pins to
					// the argument.
					String sessionIdA = cursor.getString(cursor.getColumnIndex("SESSIONID"));
					int msgType = cursor.getInt	(cursor.getColumnIndex("MSG_TYPE"));
					String sender = cursor.getString(cursor.getColumnIndex("SENDER"));
					int isRead = cursor.getInt(cursor.getColumnIndex("ISREAD"));
					int imState = cursor.getInt(cursor.getColumnIndex("IM_STATE"));
					String createData = cursor.getString(cursor.getColumnIndex("CREATEDATE"));
					String curData = cursor.getString(cursor.getColumnIndex("CURDATE"));
					String userData = cursor.getString(cursor.getColumnIndex("USERDATA"));
					String msgContent = cursor.getString(cursor.getColumnIndex("MSGCONTENT"));
					String fileUrl = cursor.getString(cursor.getColumnIndex("FILEURL"));
					String filePath = cursor.getString(cursor.getColumnIndex("FILEPATH"));
					String fileExt = cursor.getString(cursor.getColumnIndex("FILEEXT"));
					String loginID = cursor.getString(cursor.getColumnIndex("LOGINID"));
					IMChatMessage imChatMessage = new IMChatMessage(
							msgId, sessionIdA, msgType, sender, isRead, imState, createData, curData, userData, msgContent, fileUrl, filePath, fileExt, loginID);
					imChatMessages.add(imChatMessage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		// Null when no unread row exists, so callers must check for null before counting.
		return imChatMessages;
	}
	
	public ArrayList<IMChatMessage> queryAllNewGroupAndP2PIMMsg(String loginId) {
		ArrayList<IMChatMessage> imChatMessages = null;
		Cursor cursor = null;
		try {
			// Unread rows of one login across every session, oldest CURDATE first; the result is
			// null when there are none.
			final String where = "ISREAD = 0 and LOGINID=?";
			cursor = mDatabase.query(TABLES_NAME_IM_MESSAGE, null, where, new String[] { String.valueOf(loginId) }, null, null, "CURDATE");
			if (null != cursor && cursor.getCount() > 0) {
				imChatMessages = new ArrayList<IMChatMessage>();
				while (cursor.moveToNext()) {
					String sessionId = cursor.getString(cursor.getColumnIndex("SESSIONID"));
					String msgId = cursor.getString(cursor.getColumnIndex("MSGID"));
					int msgType = cursor.getInt	(cursor.getColumnIndex("MSG_TYPE"));
					String sender = cursor.getString(cursor.getColumnIndex("SENDER"));
					int isRead = cursor.getInt(cursor.getColumnIndex("ISREAD"));
					int imState = cursor.getInt(cursor.getColumnIndex("IM_STATE"));
					String createData = cursor.getString(cursor.getColumnIndex("CREATEDATE"));
					String curData = cursor.getString(cursor.getColumnIndex("CURDATE"));
					String userData = cursor.getString(cursor.getColumnIndex("USERDATA"));
					String msgContent = cursor.getString(cursor.getColumnIndex("MSGCONTENT"));
					String fileUrl = cursor.getString(cursor.getColumnIndex("FILEURL"));
					String filePath = cursor.getString(cursor.getColumnIndex("FILEPATH"));
					String fileExt = cursor.getString(cursor.getColumnIndex("FILEEXT"));
					String loginID = cursor.getString(cursor.getColumnIndex("LOGINID"));
					IMChatMessage imChatMessage = new IMChatMessage(
							msgId, sessionId, msgType, sender, isRead, imState, createData, curData, userData, msgContent, fileUrl, filePath, fileExt, loginID);
					imChatMessages.add(imChatMessage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return imChatMessages;
	}
	
	/**
	 * 获取所有群的未读消息
	 * @return
	 */
	public ArrayList<IMChatMessage> queryAllNewGroupIMMsg() {
		ArrayList<IMChatMessage> imChatMessages = null;
		Cursor cursor = null;
		try {
			// There is no LOGINID condition: unread rows of every login are read, and the loop
			// below then filters them in Java.
			final String where = "ISREAD = 0";
			cursor = mDatabase.query(TABLES_NAME_IM_MESSAGE, null, where, null, null, null, "CURDATE");
			if (null != cursor && cursor.getCount() > 0) {
				imChatMessages = new ArrayList<IMChatMessage>();
				while (cursor.moveToNext()) {
					String sessionId = cursor.getString(cursor.getColumnIndex("SESSIONID"));
					// Rows are kept only when SESSIONID contains the letter g, so the list can be
					// empty even though getCount was positive. A null SESSIONID throws here, and
					// the outer catch then returns whatever was collected before that row.
					if(sessionId.contains("g")) {
						String msgId = cursor.getString(cursor.getColumnIndex("MSGID"));
						int msgType = cursor.getInt	(cursor.getColumnIndex("MSG_TYPE"));
						String sender = cursor.getString(cursor.getColumnIndex("SENDER"));
						int isRead = cursor.getInt(cursor.getColumnIndex("ISREAD"));
						int imState = cursor.getInt(cursor.getColumnIndex("IM_STATE"));
						String createData = cursor.getString(cursor.getColumnIndex("CREATEDATE"));
						String curData = cursor.getString(cursor.getColumnIndex("CURDATE"));
						String userData = cursor.getString(cursor.getColumnIndex("USERDATA"));
						String msgContent = cursor.getString(cursor.getColumnIndex("MSGCONTENT"));
						String fileUrl = cursor.getString(cursor.getColumnIndex("FILEURL"));
						String filePath = cursor.getString(cursor.getColumnIndex("FILEPATH"));
						String fileExt = cursor.getString(cursor.getColumnIndex("FILEEXT"));
						String loginId = cursor.getString(cursor.getColumnIndex("LOGINID"));
						IMChatMessage imChatMessage = new IMChatMessage(
								msgId, sessionId, msgType, sender, isRead, imState, createData, curData, userData, msgContent, fileUrl, filePath, fileExt, loginId);
						imChatMessages.add(imChatMessage);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return imChatMessages;
	}
	
	/**
	 * 根据messageId更新数据库消息的未读状态
	 * @param imChatMessages
	 * @param type
	 * @throws SQLException
	 */
	public void updateIMMessageUnreadStatusToRead(ArrayList<IMChatMessage> imChatMessages, int type) throws SQLException {
		// A null list is a no-op. Each message is updated by its own statement outside any
		// transaction, so when one fails the earlier ones stay updated and the later ones are
		// never attempted.
		if (imChatMessages != null) {
			for (IMChatMessage chatMessageDetail : imChatMessages) {
				ContentValues contentValues = null;
				try {
					// Matches by MSGID only, with no LOGINID condition, and only while ISREAD is
					// still 0, so a message already marked keeps its value; the type argument
					// becomes the new ISREAD.
					final String where = "MSGID =? and ISREAD =0";
					contentValues = new ContentValues();
					contentValues.put("ISREAD", type);
					mDatabase.update(TABLES_NAME_IM_MESSAGE, contentValues, where, new String[] { String.valueOf(chatMessageDetail.getMessageId()) });
				} catch (Exception e) {
					e.printStackTrace();
					// The original exception is printed and then replaced by a
					// java.sql.SQLException that carries only its message text.
					throw new SQLException(e.getMessage());
				} finally {
					if (contentValues != null) {
						contentValues.clear();
					}
				}
			}
		}
	}
	
	/**
	 * 根据session更新数据库消息的未读状态
	 * @param sessionId
	 * @param loginId 
	 * @param status
	 * @throws SQLException
	 */
	public void updateIMMessageUnreadStatusToReadBySessionId(String sessionId,String loginId, int status) throws SQLException {
		// An empty sessionId fails fast as a checked SQLException before the database is touched.
		if (TextUtils.isEmpty(sessionId)) {throw new SQLException("The IM sessionId is empty ：" + sessionId);}
		ContentValues contentValues = null;
		try {
			// Marks every unread row of one session and login with a single statement; rows whose
			// ISREAD is already non-zero keep their value.
			final String where = "SESSIONID =? and LOGINID=? and ISREAD =0";
			contentValues = new ContentValues();
			contentValues.put("ISREAD", status);
			mDatabase.update(TABLES_NAME_IM_MESSAGE, contentValues, where, new String[] { sessionId, String.valueOf(loginId) });
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if (contentValues != null) {
				contentValues.clear();
			}
		}
	}
	
	/**
	 * 根据messageId更新数据库消息的发送状态
	 * @param messageId
	 * @param loginId
	 * @param status
	 * @throws SQLException
	 */
	public void updateIMMessageSendStatusByMessageId(String messageId,String loginId, int status) throws SQLException {
		if (TextUtils.isEmpty(messageId)) {throw new SQLException("The IM message messageId is empty ：" + messageId);}
		ContentValues contentValues = null;
		try {
			// The IM_STATE = 0 condition means only a message still in state 0 changes. For
			// example, a row moved from 0 to 1 by one call is left untouched by a later call with
			// 2.
			final String where = "IM_STATE = 0 and LOGINID=? and MSGID = ?";
			contentValues = new ContentValues();
			contentValues.put("IM_STATE", status);
			mDatabase.update(TABLES_NAME_IM_MESSAGE, contentValues, where, new String[] { String.valueOf(loginId), messageId });
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if (contentValues != null) {
				contentValues.clear();
			}
		}
	}
	
	/**
	 * 更新服务器收到时间
	 * @param msgId
	 * @param loginId
	 * @param createData
	 * @throws SQLException
	 */
	public void updateIMMessageDate(String msgId,String loginId, String createData) throws SQLException {
		if (TextUtils.isEmpty(msgId)) {throw new SQLException("The insterted message ID is empty ：" + msgId);}
		 ContentValues contentValues = null;
		 try {
			 	final String where = "MSGID =? and LOGINID=?";
				contentValues = new ContentValues();
				// The given time is written to CURDATE, the column every message query sorts by,
				// so it can move the message within their results; CREATEDATE keeps its inserted
				// value.
				contentValues.put("CURDATE", createData);
				mDatabase.update(TABLES_NAME_IM_MESSAGE, contentValues, where, new String[] { msgId, String.valueOf(loginId) });
			} catch (Exception e) {
				e.printStackTrace();
				throw new SQLException(e.getMessage());
			} finally {
				if (contentValues != null) {
					contentValues.clear();
				}
			}
	}
	
	/**
	 * 插入消息
	 * @param imChatMessage
	 * @throws SQLException
	 */
	public void insertIMMessage(IMChatMessage imChatMessage) throws SQLException {
		if (imChatMessage == null) {throw new SQLException("[CVVSqliteManager] The inserted data is empty : " + imChatMessage);}
		// Duplicate check on MSGID and LOGINID: when the row exists the call returns silently and
		// updates nothing. An empty message id makes isExistsIMmessageId return null, so such a
		// message is inserted without any duplicate check.
		String msgId = isExistsIMmessageId(imChatMessage.getMessageId(), imChatMessage.getLoginId());
		if (!TextUtils.isEmpty(msgId)) {return;}
		ContentValues contentValues = null;
		try {
			contentValues = new ContentValues();
			contentValues.put("MSGID", imChatMessage.getMessageId());
			contentValues.put("SESSIONID", imChatMessage.getSessionId());
			contentValues.put("MSG_TYPE", imChatMessage.getMessageType());
			// The SENDER column is filled from getGroupSender, and the queries above read it back
			// into the sender argument of IMChatMessage.
			contentValues.put("SENDER", imChatMessage.getGroupSender());
			contentValues.put("ISREAD", imChatMessage.getReadStatus());
			contentValues.put("IM_STATE", imChatMessage.getImState());
			contentValues.put("CREATEDATE", imChatMessage.getDateCreated());
			contentValues.put("CURDATE",imChatMessage.getCurDate());
			contentValues.put("USERDATA",imChatMessage.getUserData());
			contentValues.put("MSGCONTENT", imChatMessage.getMessageContent());
			contentValues.put("FILEURL", imChatMessage.getFileUrl());
			contentValues.put("FILEPATH", imChatMessage.getFilePath());
			contentValues.put("FILEEXT", imChatMessage.getFileExt());
			// DURATION is written here, but none of the message queries in this class reads it
			// back into IMChatMessage.
			contentValues.put("DURATION", imChatMessage.getDuration());
			contentValues.put("LOGINID", imChatMessage.getLoginId());
			// SQLiteDatabase.insert reports a failed insert by returning -1 instead of throwing,
			// and the returned row id is not used, so the catch sees only exceptions raised while
			// building the values.
			mDatabase.insert(TABLES_NAME_IM_MESSAGE, null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if (contentValues != null) {
				contentValues.clear();
			}
		}
	}
	
	/**
	 * 删除一条消息
	 * @param messageId
	 * @throws SQLException
	 */
	public void deleteIMMessageByMessageId(String messageId, String loginId) throws SQLException {
		// No empty check is made, so String.valueOf turns null ids into the text "null" before
		// matching; errors are rethrown without being printed.
		try {
			final String where = "MSGID=? and LOGINID=?";
			mDatabase.delete(TABLES_NAME_IM_MESSAGE, where, new String[] { String.valueOf(messageId), String.valueOf(loginId) });
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}
	
	/**
	 * 查询消息ID是否已存在, 存在时返回该ID
	 * @param msgId
	 * @return
	 */
	public String isExistsIMmessageId(String msgId, String loginId) {
		// Returns the stored MSGID when a row exists for this id and login, and null otherwise; an
		// empty id returns null at once, and query errors are printed and also yield null.
		if (TextUtils.isEmpty(msgId)) {
			return null;
		}
		Cursor cursor = null;
		try {
			final String where = "MSGID =? and LOGINID=?";
			cursor = mDatabase.query(TABLES_NAME_IM_MESSAGE, new String[] { "MSGID" }, where, new String[] { msgId, String.valueOf(loginId) }, null, null, null);
			if (null != cursor && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndex("MSGID"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	/* 组织聊天消息*/
	
	public void insertIMOrgMessage(IMOrgChatMessage imOrgChatMsg) throws SQLException {
		if (imOrgChatMsg == null) {throw new SQLException("[CVVSqliteManager] The inserted data is empty : " + imOrgChatMsg);}
		ContentValues contentValues = null;
		try {
			contentValues = new ContentValues();
			// No msgId value is written here, although the organization queries below read a msgId
			// column.
			contentValues.put("orgId", imOrgChatMsg.getOrganizationId());
			// The creating user is stored as Gson JSON text in sender and turned back into a
			// UserInfo by getUserInfoByGson when read.
			contentValues.put("sender", new Gson().toJson(imOrgChatMsg.getCreateUser()).toString());
			contentValues.put("createDate", imOrgChatMsg.getCreateDate());
			contentValues.put("msgContent", imOrgChatMsg.getContent());
			contentValues.put("isRead", imOrgChatMsg.getIsRead());
			contentValues.put("busType",imOrgChatMsg.getBusType());
			contentValues.put("objId",imOrgChatMsg.getObjId());
			contentValues.put("loginId",imOrgChatMsg.getLoginId());
			mDatabase.insert(TABLES_NAME_IM_COMMUNITY, null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if (contentValues != null) {
				contentValues.clear();
			}
		}
	}
	
	public void insertIMOrgMessages(List<IMOrgChatMessage> iMOrgChatMsgs) throws SQLException {
		if (iMOrgChatMsgs == null) {throw new SQLException("[CVVSqliteManager] The inserted data is empty : " + iMOrgChatMsgs);}
		// Inserts one at a time, with no transaction and no duplicate check; the first failure
		// stops the loop, rows already inserted remain, and the error is wrapped again here.
		try {
			for(IMOrgChatMessage orgMsg:iMOrgChatMsgs) {
				insertIMOrgMessage(orgMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} 
	}
	
	public ArrayList<IMOrgChatMessage> queryIMOrgMessageByOrgId(String organizeId, String loginId) {
		if (TextUtils.isEmpty(organizeId)) {throw new RuntimeException("Error , sessionId is " + organizeId);}
		ArrayList<IMOrgChatMessage> imOrgChatMessages = null;
		Cursor cursor = null;
		try {
			final String where = "orgId =? and loginId=?";
			// Filtered by orgId and loginId and ordered by createDate ascending; the result is
			// null when nothing matches.
			cursor = mDatabase.query(TABLES_NAME_IM_COMMUNITY, null, where, new String[] { organizeId, String.valueOf(loginId) }, null, null, "createDate");
			if (null != cursor && cursor.getCount() > 0) {
				imOrgChatMessages = new ArrayList<IMOrgChatMessage>();
				while (cursor.moveToNext()) {
					String msgId = cursor.getString(cursor.getColumnIndex("msgId"));
					String msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));
					String createDate = cursor.getString(cursor.getColumnIndex("createDate"));
					String busType = cursor.getString(cursor.getColumnIndex("busType"));
					String objId = cursor.getString(cursor.getColumnIndex("objId"));
					String json = cursor.getString(cursor.getColumnIndex("sender"));
					// A null sender gives a null UserInfo from Gson, while malformed JSON throws;
					// the catch below then ends the loop and the rows read so far are returned.
					UserInfo userInfo = getUserInfoByGson(json);
					String loginID = cursor.getString(cursor.getColumnIndex("loginId"));
					IMOrgChatMessage imOrgChatMessage = new IMOrgChatMessage(
							msgId, organizeId, msgContent, createDate, busType, objId, userInfo, loginID);
					imOrgChatMessages.add(imOrgChatMessage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return imOrgChatMessages;
	}
	
	/**
	 * 获取所有组织的未读消息
	 * @return
	 */
	public ArrayList<IMOrgChatMessage> queryAllNewOrgMsg(String loginId) {
		ArrayList<IMOrgChatMessage> imOrgChatMessages = null;
		Cursor cursor = null;
		try {
			final String where = "isRead = 0 and loginId=?";
			// Returns every unread organization message of one login, across all organizations,
			// oldest createDate first.
			cursor = mDatabase.query(TABLES_NAME_IM_COMMUNITY, null, where, new String[] { String.valueOf(loginId) }, null, null, "createDate");
			if (null != cursor && cursor.getCount() > 0) {
				imOrgChatMessages = new ArrayList<IMOrgChatMessage>();
				while (cursor.moveToNext()) {
					String msgId = cursor.getString(cursor.getColumnIndex("msgId"));
					String orgId = cursor.getString(cursor.getColumnIndex("orgId"));
					String msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));
					String createDate = cursor.getString(cursor.getColumnIndex("createDate"));
					String busType = cursor.getString(cursor.getColumnIndex("busType"));
					String objId = cursor.getString(cursor.getColumnIndex("objId"));
					String json = cursor.getString(cursor.getColumnIndex("sender"));
					UserInfo userInfo = getUserInfoByGson(json);
					String loginID = cursor.getString(cursor.getColumnIndex("loginId"));
					IMOrgChatMessage imOrgChatMessage = new IMOrgChatMessage(
							msgId, orgId, msgContent, createDate, busType, objId, userInfo, loginID);
					imOrgChatMessages.add(imOrgChatMessage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return imOrgChatMessages;
	}
	
	public ArrayList<IMOrgChatMessage> queryNewOrgMsgByOrgId(String organizeId, String loginId) {
		if (TextUtils.isEmpty(organizeId)) {throw new RuntimeException("Error , organizeId is " + organizeId);}
		ArrayList<IMOrgChatMessage> imOrgChatMessages = null;
		Cursor cursor = null;
		try {
			final String where = "orgId =? and isRead = 0 and loginId=?";
			// Unread messages of one organization and login only; an empty organizeId is rejected
			// first with a RuntimeException.
			cursor = mDatabase.query(TABLES_NAME_IM_COMMUNITY, null, where, new String[] { organizeId, String.valueOf(loginId) }, null, null, "createDate");
			if (null != cursor && cursor.getCount() > 0) {
				imOrgChatMessages = new ArrayList<IMOrgChatMessage>();
				while (cursor.moveToNext()) {
					String msgId = cursor.getString(cursor.getColumnIndex("msgId"));
					String msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));
					String createDate = cursor.getString(cursor.getColumnIndex("createDate"));
					String busType = cursor.getString(cursor.getColumnIndex("busType"));
					String objId = cursor.getString(cursor.getColumnIndex("objId"));
					String json = cursor.getString(cursor.getColumnIndex("sender"));
					UserInfo userInfo = getUserInfoByGson(json);
					String loginID = cursor.getString(cursor.getColumnIndex("loginId"));
					IMOrgChatMessage imOrgChatMessage = new IMOrgChatMessage(
							msgId, organizeId, msgContent, createDate, busType, objId, userInfo, loginID);
					imOrgChatMessages.add(imOrgChatMessage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return imOrgChatMessages;
	}
	
	public void deleteIMOrgMessagesByOrgId(String organizeId) throws SQLException {
		try {
			final String where = "orgId = ?";
			// Deletes by orgId alone, so that organization's rows are removed for every login.
			mDatabase.delete(TABLES_NAME_IM_COMMUNITY, where, new String[] { String.valueOf(organizeId) });
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}
	
	public void clearAllIMOrgMessage() throws SQLException {
		try {
			// A null where clause deletes every row of im_community, for all logins and
			// organizations.
			mDatabase.delete(TABLES_NAME_IM_COMMUNITY, null, null);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}
	
	/* 群信息数据库操作*/
	
	public void insertIMGroupInfo(IMGroup imGroup) throws SQLException {
		// Rejects a null group or an empty group id. No existence check is made here, so calling
		// it twice adds two rows unless the table forbids that; isExistsGroupId offers the check.
		if (imGroup == null || TextUtils.isEmpty(imGroup.getGroupId())) {throw new SQLException("[insertIMGroupInfo] The inserted data is empty imGroup : " + imGroup);}
		ContentValues contentValues = null;
		try {
			contentValues = new ContentValues();
			contentValues.put("GROUPID", imGroup.getGroupId());
			contentValues.put("NAME", imGroup.getGroupName());
			contentValues.put("MEMBER_NUMBER", imGroup.getMemberNumber());
			contentValues.put("TYPE", imGroup.getType());
			contentValues.put("OWNER", imGroup.getOwner());
			contentValues.put("CREATE_DATE", imGroup.getCreateTime());
			contentValues.put("DECLARED", imGroup.getAnnouncement());
			contentValues.put("COUNT", imGroup.getCount());
			mDatabase.insert(TABLES_NAME_IM_GROUP, null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if (contentValues != null) {
				contentValues.clear();
			}
		}
	}
	
	/**
	 * 在一个事务中批量插入群信息
	 * @param imGroups
	 * @throws SQLException
	 */
	public void insertIMGroupInfos(ArrayList<IMGroup> imGroups) throws SQLException {
		if (imGroups == null) {throw new SQLException("The inserted data is empty.");}
		try {
			// All inserts share one transaction, so they commit together when endTransaction runs
			// below.
			mDatabase.beginTransaction();
			for (IMGroup imGroup : imGroups) {
				try {
					// Failures of single groups, such as a null element or an empty id, are
					// printed and skipped so that the transaction still commits the other groups.
					insertIMGroupInfo(imGroup);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Marks the transaction for commit; without this call endTransaction would roll back
			// every insert.
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			// Always ends the transaction: it commits when marked successful and rolls back when
			// an exception skipped that call.
			mDatabase.endTransaction();
		}
	}
	
	/**
	 * 查询是否有groupId
	 * @param groupId
	 * @return
	 * @throws SQLException
	 */
	public String isExistsGroupId(String groupId) throws SQLException {
		// Returns the stored GROUPID or null; query errors are printed and yield null even though
		// SQLException is declared.
		if (TextUtils.isEmpty(groupId)) {return null;}
		Cursor cursor = null;
		try {
			final String where = "GROUPID =?";
			cursor = mDatabase.query(TABLES_NAME_IM_GROUP, new String[] { "GROUPID" }, where, new String[] { groupId }, null, null, null);
			if (null != cursor && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndex("GROUPID"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * 更新群信息
	 * @param imGroup
	 * @throws SQLException
	 */
	public void updateGroupInfo(IMGroup imGroup) throws SQLException {
		if (imGroup == null || TextUtils.isEmpty(imGroup.getGroupId())) {throw new SQLException("[updateGroupInfo] The update data is empty imGroup : " + imGroup);}
		ContentValues contentValues = null;
		try {
			final String where = "GROUPID =?";
			contentValues = new ContentValues();

			// GROUPID is rewritten with the same value the WHERE clause uses; if no row matches,
			// nothing is updated and no row is created.
			contentValues.put("GROUPID",imGroup.getGroupId());
			contentValues.put("NAME", imGroup.getGroupName());
			contentValues.put("MEMBER_NUMBER", imGroup.getMemberNumber());
			contentValues.put("TYPE", imGroup.getType());
			contentValues.put("OWNER", imGroup.getOwner());
			contentValues.put("CREATE_DATE", imGroup.getCreateTime());
			contentValues.put("DECLARED", imGroup.getAnnouncement());
			contentValues.put("COUNT", imGroup.getCount());
			mDatabase.update(TABLES_NAME_IM_GROUP, contentValues, where, new String[] { imGroup.getGroupId() });
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if (contentValues != null) {
				contentValues.clear();
			}
		}
	}
	
	/**
	 * 更新所有群信息列表
	 * @param imGroups
	 * @throws SQLException
	 */
	public void updateGroupInfos(ArrayList<IMGroup> imGroups) throws SQLException {
		if (imGroups == null) {throw new SQLException("[AbstractSQLManager]The inserted data is empty.");}
		try {
			// Follows the same one-transaction pattern as insertIMGroupInfos: a failed group is
			// printed and skipped, and the rest commit together.
			mDatabase.beginTransaction();
			for (IMGroup imGroup : imGroups) {
				try {
					updateGroupInfo(imGroup);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			mDatabase.endTransaction();
		}
	}
	
	/**
	 * 从数据库查询群名称
	 * @param groupId
	 * @return
	 */
	public String queryGroupName(String groupId) {
		// Falls back to the group id itself, so an id with no im_group row returns that id; a
		// matching row whose NAME is null returns null.
		String groupName = groupId;
		Cursor cursor = null;
		try {
			String sql = "GROUPID = ?";
			cursor = mDatabase.query(TABLES_NAME_IM_GROUP, new String[] { "NAME" }, sql, new String[] { String.valueOf(groupId) }, null, null, null);
			if (null != cursor && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex("NAME");
					groupName = cursor.getString(index);
				}
			}
		} catch (Exception e) {
			// Query failures are only logged, which leaves the fallback id as the result.
			Log4Util.d(MainActivity.DEMO_TAG, "[AbstractSQLManager] queryGroupName: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupName;
	}
	
	/* 群通知消息查询*/
	
	public void insertNoticeMessage(IMSystemMessage imSystemMessage) throws SQLException {
		if (imSystemMessage == null) {throw new SQLException("[AbstractSQLManager] The inserted data is empty  : " + imSystemMessage);}
		// A notice without verifyMsg text is refused; this is how the overload below ends up
		// storing nothing for type codes it does not handle.
		if (TextUtils.isEmpty(imSystemMessage.getVerifyMsg())) {
			throw new SQLException("[AbstractSQLManager] notice message data id update is empty : " + imSystemMessage.getVerifyMsg());
		}
		ContentValues contentValues = null;
		try {
			contentValues = new ContentValues();
			contentValues.put("msgType", imSystemMessage.getMessageType());
			contentValues.put("verifyMsg", imSystemMessage.getVerifyMsg());
			contentValues.put("state", imSystemMessage.getState());
			contentValues.put("groupId", imSystemMessage.getGroupId());
			contentValues.put("rlGroupId", imSystemMessage.getRlGroupId());
			contentValues.put("who", imSystemMessage.getWho());
			contentValues.put("isRead", imSystemMessage.getIsRead());
			contentValues.put("currentDate", imSystemMessage.getCurDate());
			contentValues.put("dataType", imSystemMessage.getDataType());
			// The column is spelled ojbId here and in queryNoticeMessages, so both must keep the
			// same spelling as the table.
			contentValues.put("ojbId", imSystemMessage.getObjId());
			mDatabase.insert(TABLES_NAME_IM_GROUP_NOTICE, null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if (contentValues != null) {
				contentValues.clear();
			}
		}
	}
	
	public void insertNoticeMessage(InstanceMsg instanceMsg, int messageType) throws SQLException {
		 // Builds a notice from an incoming group event: the type code picks the cast and the
		 // text, and the overload above then stores it with the current date.
		 String currentDate = CCPUtil.getDateCreate();
         String msg = "";
         String groupId = "";
         String who = "";
         // state starts at 2 and is set to 1 only for codes 401 and 403.
         int state = 2;
         // Codes 401 and 407 share IMProposerMsg. Code 407 replaces the declared text with a
         // joined-the-group sentence that names the proposer; code 401 keeps the declared text and
         // takes state 1.
         if(messageType == 401 || messageType == 407) {
         	IMProposerMsg proposerMsg = (IMProposerMsg) instanceMsg;
     		msg = proposerMsg.getDeclared();
     		groupId = proposerMsg.getGroupId();
     		who = proposerMsg.getProposer();
     		if(messageType == 407) {
     			msg = who + " 加入了群组";
     		}else {
     			state = 1;
     		}
         }else if (messageType == 403) {
         	// Each cast assumes instanceMsg matches its code; a mismatch throws ClassCastException
         	// out of this method, because only SQLException is caught at the end.
         	IMInviterMsg inviterJoinGroupMsg = (IMInviterMsg) instanceMsg;
         	groupId = inviterJoinGroupMsg.getGroupId();
         	msg = inviterJoinGroupMsg.getDeclared();
         	who = inviterJoinGroupMsg.getAdmin();
             state = 1;
         }else if (messageType == 402) {
         	IMReplyJoinGroupMsg acceptRejectMsg = (IMReplyJoinGroupMsg) instanceMsg;
         	groupId = acceptRejectMsg.getGroupId();
         	// A confirm value of "0" selects the approved text and any other value selects the
         	// rejected text. A null confirm throws here, whereas code 408 uses "0".equals and
         	// treats null as a refusal.
         	if (acceptRejectMsg.getConfirm().equals("0")) {
                 msg = "管理员通过了您的加群请求";
             } else {
                 msg = "管理员拒绝了您的加群请求";
             }
         	who = acceptRejectMsg.getAdmin();
         }else if (messageType == 404) {
         	IMRemoveMemeberMsg removeMemeberMsg = (IMRemoveMemeberMsg) instanceMsg;
         	groupId = removeMemeberMsg.getGroupId();
         	// Compares the removed member with CCPConfig.VoIP_ID to choose between first-person
         	// text and text that names the member; who stays empty for this code.
         	if(CCPConfig.VoIP_ID.equals(removeMemeberMsg.getWho())) {
         		msg = "您被群管理员移除出群组";
         	}else {
         		msg = removeMemeberMsg.getWho() + "被群管理员移除出群组";
         	}
         }else if (messageType == 406) {
         	IMDismissGroupMsg dismissGroupMsg = (IMDismissGroupMsg) instanceMsg;
         	// For code 406 only the group id and a fixed text are set, and who stays empty.
         	groupId = dismissGroupMsg.getGroupId();
             msg = "群管理员解散了群组";
         }else if (messageType == 405) {
         	IMQuitGroupMsg quitGroupMsg = (IMQuitGroupMsg) instanceMsg;
         	groupId = quitGroupMsg.getGroupId();
         	who = quitGroupMsg.getMember();
             msg = "群成员" + who + "退出了群组";
         }else if (messageType == 408) {
        	IMInviterJoinGroupReplyMsg inviterJoinGroupReplyMsg = (IMInviterJoinGroupReplyMsg) instanceMsg;
         	groupId = inviterJoinGroupReplyMsg.getGroupId();
         	who = inviterJoinGroupReplyMsg.getMember();
             
         	if("0".equals(inviterJoinGroupReplyMsg.getConfirm())) {
         		msg = "群管理员" + inviterJoinGroupReplyMsg.getAdmin()+ " 邀请" + " " + who + "加入群组";
         	}else {
         		msg = who + "拒绝加入群组";
         	}
         }
         
         // For a code outside 401 to 408, msg is still empty, so the delegated insert throws; the
         // catch below prints that error and nothing is stored.
         IMSystemMessage systemMessage = new IMSystemMessage();
         systemMessage.setCurDate(currentDate);
         systemMessage.setVerifyMsg(msg);
         systemMessage.setGroupId(groupId);
         systemMessage.setWho(who);
         systemMessage.setState(state);
         // New notices start unread, with dataType "7"; rlGroupId and objId are not set, so those
         // columns get whatever ContentValues omits.
         systemMessage.setIsRead(0);
         systemMessage.setMessageType(messageType);
         systemMessage.setDataType("7");
         try {
     		// Storage failures are only printed, so callers of this overload never learn that a
     		// notice was not saved.
     		insertNoticeMessage(systemMessage);
     	} catch (SQLException e) {
     		e.printStackTrace();
     	}
	}
	
	public List<IMSystemMessage> queryNoticeMessages() throws Exception {
		Cursor cursor = null;
		List<IMSystemMessage> imSystemMsgList = null;
		try {
			// Newest first by currentDate. The list is created only after the query returns, so
			// the result is null when the query itself throws and an empty list when the table is
			// empty.
			cursor = mDatabase.query(TABLES_NAME_IM_GROUP_NOTICE, null, null, null, null, null,  "currentDate desc");
			imSystemMsgList = new ArrayList<IMSystemMessage>();
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						
						String id = cursor.getString(cursor.getColumnIndex("ID"));
						int messageType = cursor.getInt(cursor.getColumnIndex("msgType"));
						String verifyMsg = cursor.getString(cursor.getColumnIndex("verifyMsg"));
						int state = cursor.getInt(cursor.getColumnIndex("state"));
						String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
						String rlGroupId = cursor.getString(cursor.getColumnIndex("rlGroupId"));
						String who = cursor.getString(cursor.getColumnIndex("who"));
						int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
						String curDate = cursor.getString(cursor.getColumnIndex("currentDate"));
						String dataType = cursor.getString(cursor.getColumnIndex("dataType"));
						String objId = cursor.getString(cursor.getColumnIndex("ojbId"));
						
						IMSystemMessage iSystemMessage = new IMSystemMessage(
								id, messageType, verifyMsg, state, groupId, rlGroupId, who, isRead, curDate, dataType, objId);
						imSystemMsgList.add(iSystemMessage);
					}
				}
			}
		} catch (Exception e) {
			// Errors are logged and whatever was read is returned; nothing in this body throws the
			// declared Exception.
			Log4Util.d("CVV", "[AbstractSQLManager] queryMessageSession: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return imSystemMsgList;
	}
	
	public int queryNoticeMessageUnreadNum() throws Exception {
		Cursor cursor = null;
		// -1 marks a failed query. count(*) always returns one row, so a successful query gives
		// zero or more; three unread notices, for example, give 3.
		int unreadNum = -1;
		try {
			String where = "isRead = 0";
			// The alias unreadNum is what lets getColumnIndex find the count column below.
			String sql = "select count(*) unreadNum from " + TABLES_NAME_IM_GROUP_NOTICE+ " where " + where;
			cursor = mDatabase.rawQuery(sql, null);
			if (null != cursor && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex("unreadNum");
					unreadNum = cursor.getInt(index);
				}
			}
		} catch (Exception e) {
			Log4Util.d("CVV", "[VoiceSQLManager] querySystemUnreadNum: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return unreadNum;
	}
	
	public void updateNoticeMessageStatus(String msgId, int isRead) throws SQLException{
		if (TextUtils.isEmpty(msgId)) {throw new SQLException("The notice message ID is empty ：" + msgId);}
		ContentValues contentValues = null;
		try {
			// Matches by the ID column, with the text id bound as an argument; only isRead
			// changes.
			final String where = "ID =?";
			contentValues = new ContentValues();
			contentValues.put("isRead", isRead);
			mDatabase.update(TABLES_NAME_IM_GROUP_NOTICE, contentValues, where, new String[] { msgId });
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if (contentValues != null) {
				contentValues.clear();
			}
		}
	}
	
	public void updateNoticeMessageOperationStatus(String msgId, int state) throws SQLException{
		if (TextUtils.isEmpty(msgId)) {throw new SQLException("The notice message ID is empty ：" + msgId);}
		ContentValues contentValues = null;
		try {
			final String where = "ID = ?";
			contentValues = new ContentValues();
			// Changes state only and leaves isRead untouched; it is the counterpart of
			// updateNoticeMessageStatus.
			contentValues.put("state", state);
			mDatabase.update(TABLES_NAME_IM_GROUP_NOTICE, contentValues, where, new String[] { msgId });
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if (contentValues != null) {
				contentValues.clear();
			}
		}
	}
	
	public void updateAllNoticeMessageStatus(int isRead) throws SQLException{
		
		ContentValues contentValues = null;
		try {
			contentValues = new ContentValues();
			contentValues.put("isRead", isRead);
			// No where clause is given, so every notice row receives the given isRead value, for
			// example 1 to mark all notices read at once.
			mDatabase.update(TABLES_NAME_IM_GROUP_NOTICE, contentValues, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if (contentValues != null) {
				contentValues.clear();
			}
		}
	}
	
	public void updateNoticeMessageRead(String msgId) throws SQLException {
		// Marks one notice read by setting isRead to 1 through updateNoticeMessageStatus, which
		// also rejects an empty id.
		updateNoticeMessageStatus(msgId, 1);
	}
	
	public void deleteNoticeMessage(String messageId) throws SQLException {
		try {
			final String where = "ID = ?";
			// No empty-id check is made, so a null id becomes the text "null" before matching.
			mDatabase.delete(TABLES_NAME_IM_GROUP_NOTICE, where, new String[] { String.valueOf(messageId) });
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}
	
	public void deleteAllNoticeMessage() throws SQLException {
		try {
			// Clears the whole notice table, read and unread alike.
			mDatabase.delete(TABLES_NAME_IM_GROUP_NOTICE, null, null);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}
	
	/* 历史消息记录*/
	public void insertHistoryMessage(HistoryMsgList hisMessageList) throws SQLException {
		if (hisMessageList == null) {throw new SQLException("[AbstractSQLManager] The inserted data is empty  : " + hisMessageList);}
		if (TextUtils.isEmpty(hisMessageList.getSessionId())) {
			throw new SQLException("[AbstractSQLManager] notice message data id update is empty : " + hisMessageList.getSessionId());
		}
		ContentValues contentValues = null;
		try {
			contentValues = new ContentValues();
			// No existence check is made, so a second call for the same sessionId and loginId adds
			// another row; hasHisMessage is the check available before choosing between this and
			// updateHisMessageContent.
			contentValues.put("sessionId", hisMessageList.getSessionId());
			contentValues.put("type", hisMessageList.getType());
			contentValues.put("currentDate", hisMessageList.getCurrentDate());
			contentValues.put("latestContent", hisMessageList.getLastestContent());
			contentValues.put("isRead", hisMessageList.getIsRead());
			// The column is named filePaht, and every read and update in this class uses that same
			// spelling.
			contentValues.put("filePaht", hisMessageList.getFilePath());
			contentValues.put("entitySender", hisMessageList.getEntitySender());
			contentValues.put("entityGroupOrOrg", hisMessageList.getEntityGroupOrOrg());
			contentValues.put("unreadNum", hisMessageList.getUnreadNumber());
			contentValues.put("loginId", hisMessageList.getLoginId());
			mDatabase.insert(TABLES_NAME_HISTORY_MESSAGE_LIST, null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if (contentValues != null) {
				contentValues.clear();
			}
		}
	}
	
	public List<HistoryMsgList> queryP2PHistoryMessage(String loginId) throws Exception {
		Cursor cursor = null;
		List<HistoryMsgList> list = new ArrayList<HistoryMsgList>();
		try {
			// type is compared with the literal '1', and the results come newest first by
			// currentDate.
			String where = "type = '1' and loginId = ?";
			cursor = mDatabase.query(TABLES_NAME_HISTORY_MESSAGE_LIST, null, where, new String[] { String.valueOf(loginId) }, null, null,  "currentDate DESC");
			// Reads until the cursor is exhausted, so an empty result gives an empty list; a
			// failure mid-loop is logged and the rows read so far are returned.
			while (cursor.moveToNext()) {
				HistoryMsgList h = new HistoryMsgList();
				// ID is read as an int and turned into text, whereas the other two history queries
				// read it as text; this query does not fill entityGroupOrOrg.
				h.setId(cursor.getInt(cursor.getColumnIndex("ID")) + "");
				h.setSessionId(cursor.getString(cursor.getColumnIndex("sessionId")));
				h.setType(cursor.getString(cursor.getColumnIndex("type")));
				h.setCurrentDate(cursor.getString(cursor.getColumnIndex("currentDate")));
				h.setLastestContent(cursor.getString(cursor.getColumnIndex("latestContent")));
				h.setIsRead(cursor.getString(cursor.getColumnIndex("isRead")));
				h.setFilePath(cursor.getString(cursor.getColumnIndex("filePaht")));
				h.setEntitySender(cursor.getString(cursor.getColumnIndex("entitySender")));
				h.setUnreadNumber(cursor.getString(cursor.getColumnIndex("unreadNum")));
				h.setLoginId(cursor.getString(cursor.getColumnIndex("loginId")));
				list.add(h);
			}
		} catch (Exception e) {
			Log4Util.d("CVV", "[VoiceSQLManager] querySystemUnreadNum: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	public List<HistoryMsgList> queryGroupHistoryMessage(String loginId) throws Exception {
		Cursor cursor = null;
		List<HistoryMsgList> list = new ArrayList<HistoryMsgList>();
		try {
			// ORDER BY sits inside the where string, so the raw SQL becomes select * from
			// history_message_list where type = '2' and loginId = ? order by currentDate DESC.
			String where = "type = '2' and loginId = ? order by currentDate DESC";
			String sql = "select * from " + TABLES_NAME_HISTORY_MESSAGE_LIST + " where " + where;
			cursor = mDatabase.rawQuery(sql, new String[] { String.valueOf(loginId) });
			while (cursor.moveToNext()) {
				HistoryMsgList h = new HistoryMsgList();
				h.setId(cursor.getString(cursor.getColumnIndex("ID")));
				h.setSessionId(cursor.getString(cursor.getColumnIndex("sessionId")));
				h.setType(cursor.getString(cursor.getColumnIndex("type")));
				h.setCurrentDate(cursor.getString(cursor.getColumnIndex("currentDate")));
				h.setLastestContent(cursor.getString(cursor.getColumnIndex("latestContent")));
				h.setIsRead(cursor.getString(cursor.getColumnIndex("isRead")));
				h.setFilePath(cursor.getString(cursor.getColumnIndex("filePaht")));
				h.setEntitySender(cursor.getString(cursor.getColumnIndex("entitySender")));
				h.setEntityGroupOrOrg(cursor.getString(cursor.getColumnIndex("entityGroupOrOrg")));
				h.setUnreadNumber(cursor.getString(cursor.getColumnIndex("unreadNum")));
				h.setLoginId(cursor.getString(cursor.getColumnIndex("loginId")));
				list.add(h);
			}
		} catch (Exception e) {
			Log4Util.d("CVV", "[VoiceSQLManager] querySystemUnreadNum: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	public List<HistoryMsgList> queryHistoryMessage(String type, String loginId) throws Exception {
		Cursor cursor = null;
		List<HistoryMsgList> list = new ArrayList<HistoryMsgList>();
		try {
			// Generalises the two methods above with type bound as a parameter; String.valueOf
			// turns a null type into the text "null".
			String where = "type = ? and loginId = ? order by currentDate DESC";
			String sql = "select * from " + TABLES_NAME_HISTORY_MESSAGE_LIST + " where " + where;
			cursor = mDatabase.rawQuery(sql, new String[] { String.valueOf(type), String.valueOf(loginId) });
			while (cursor.moveToNext()) {
				HistoryMsgList h = new HistoryMsgList();
				h.setId(cursor.getString(cursor.getColumnIndex("ID")));
				h.setSessionId(cursor.getString(cursor.getColumnIndex("sessionId")));
				h.setType(cursor.getString(cursor.getColumnIndex("type")));
				h.setCurrentDate(cursor.getString(cursor.getColumnIndex("currentDate")));
				h.setLastestContent(cursor.getString(cursor.getColumnIndex("latestContent")));
				h.setIsRead(cursor.getString(cursor.getColumnIndex("isRead")));
				h.setFilePath(cursor.getString(cursor.getColumnIndex("filePaht")));
				h.setEntitySender(cursor.getString(cursor.getColumnIndex("entitySender")));
				h.setEntityGroupOrOrg(cursor.getString(cursor.getColumnIndex("entityGroupOrOrg")));
				h.setUnreadNumber(cursor.getString(cursor.getColumnIndex("unreadNum")));
				h.setLoginId(cursor.getString(cursor.getColumnIndex("loginId")));
				list.add(h);
			}
		} catch (Exception e) {
			Log4Util.d("CVV", "[VoiceSQLManager] querySystemUnreadNum: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	public boolean hasHisMessage(String sessionId, String loginId) throws Exception {
		Cursor cursor = null;
		try {
			String where = "sessionId = ? and loginId = ?";
			String sql = "select * from " + TABLES_NAME_HISTORY_MESSAGE_LIST + " where " + where;
			// Selects whole rows only to count them. The method returns true when at least one row
			// matches both the session and the login, and false when none match or the query
			// fails.
			cursor = mDatabase.rawQuery(sql, new String[] { String.valueOf(sessionId), String.valueOf(loginId) });
			if (cursor == null) {
				return false;
			}
			return cursor.getCount() > 0 ? true : false;
		} catch (Exception e) {
			Log4Util.d("CVV", "[VoiceSQLManager] querySystemUnreadNum: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
	
	public void updateHisMessageContent(HistoryMsgList hisMessageList, String sessionId, String loginId) throws Exception {
		if (hisMessageList == null) {
			throw new SQLException("[AbstractSQLManager]"
			+ " The inserted data is empty  : " + hisMessageList);
		}
		// The check looks at the object's sessionId, but the row is found by the sessionId and
		// loginId arguments.
		if (TextUtils.isEmpty(hisMessageList.getSessionId())) {
			throw new SQLException("[AbstractSQLManager] notice message data id update is empty : " + hisMessageList.getSessionId());
		}
		ContentValues contentValues = null;
		String where = "sessionId = ? and loginId = ?";
		
		try {
			contentValues = new ContentValues();
			// isRead and unreadNum are not part of this update, so their stored values stay.
			// loginId is rewritten from the object, which moves the row to another login when it
			// differs from the argument.
			contentValues.put("currentDate", hisMessageList.getCurrentDate());
			contentValues.put("type", hisMessageList.getType());
			contentValues.put("latestContent", hisMessageList.getLastestContent());
			contentValues.put("filePaht", hisMessageList.getFilePath());
			contentValues.put("entitySender", hisMessageList.getEntitySender());
			contentValues.put("entityGroupOrOrg", hisMessageList.getEntityGroupOrOrg());
			contentValues.put("loginId", hisMessageList.getLoginId());
			mDatabase.update(TABLES_NAME_HISTORY_MESSAGE_LIST, contentValues, where, new String[] { String.valueOf(sessionId), String.valueOf(loginId) });
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if (contentValues != null) {
				contentValues.clear();
			}
		}
	}
	
	public void deleteHisMessage(String sessionId, String loginId) throws Exception {
		// Removes the history rows of one session for one login; an empty sessionId is rejected
		// before the delete.
		if (TextUtils.isEmpty(sessionId)) {
			throw new SQLException("[AbstractSQLManager] notice message data id update is empty : " + sessionId);
		}
		String where = "sessionId = ? and loginId = ?";
		try {
			mDatabase.delete(TABLES_NAME_HISTORY_MESSAGE_LIST, where, new String[] { sessionId, String.valueOf(loginId) });
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		}
	}
	
	public void deleteHisMessageById(String id) throws Exception {
		if (TextUtils.isEmpty(id)) {
			throw new SQLException("[AbstractSQLManager] notice message data id update is empty : " + id);
		}
		// Deletes by the row ID, the same value the history queries return through setId.
		String where = "ID = ?";
		try {
			mDatabase.delete(TABLES_NAME_HISTORY_MESSAGE_LIST, where, new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		}
	}
	
	/**
	 * Parses sender JSON into a UserInfo with a fresh Gson on each call; for this non-generic
	 * class the TypeToken type equals UserInfo.class, and a null json gives null.
	 */
	private UserInfo getUserInfoByGson(String json) {
		Gson gson = new Gson();
		Type type = new TypeToken<UserInfo>(){}.getType();
		UserInfo userInfo = gson.fromJson(json, type);
		return userInfo;
	}
}
