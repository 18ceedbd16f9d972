/*
 * Stores travel notes and road notes as rows of the my_raider SQLite table, told apart by the type
 * string saved with each row: "1" means a travel note and any other value a road note. Insertion
 * turns the model into ContentValues and skips it when a row with the same travelId and type
 * exists. Otherwise it writes the author through the user table creator, then each point of a road
 * note through the node table creator, and the main row last. Reading returns rows page by page,
 * newest createTime first, and rebuilds each model with its user row and, for road notes, its
 * point rows.
 */
package net.nordetec.tule.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hisun.phone.core.voice.util.Log4Util;
import com.inmovation.db.ITable;
import com.inmovation.db.ITableColums;
import com.inmovation.tools.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.exception.MyctuException;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.model.Raider;
import net.nordetec.tule.model.RaiderAndTripNoteBase;
import net.nordetec.tule.model.RoadNote;
import net.nordetec.tule.model.RoadNotePoint;
import net.nordetec.tule.model.user.UserInfo;

/**
 * 创建Raider的表或者游记的表
 */
public class IRaiderTableCreator implements ITable {

	public final static String TABLES_NAME_RAIDER = "my_raider";
	private final String TAG = IRaiderTableCreator.class.getSimpleName();
	/**
	 * One shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static IRaiderTableCreator instance;

	public static IRaiderTableCreator getInstance() {
		if (instance == null) {
			instance = new IRaiderTableCreator();
		}
		return instance;
	}

	/**
	 * 字段定义
	 */
	public class IRaiderInfoColumn implements ITableColums {

		public static final String TRAVEL_ID = "travelId";// 游记ID
		public static final String CITY_ID = "cityId";// 目的地ID
		public static final String CITY_NAME = "cityName";// 目的地名称
		public static final String TITLE = "title";// 游记标题
		public static final String CREATE_TIME = "createTime";// 创建时间
		public static final String VIEW_COUNT = "viewCount";// 浏览量
		public static final String COMMENT_COUNT = "commentCount";// 评论数
		public static final String COLLECT_COUNT = "collectCount";// 收藏数
		public static final String CONTENT = "content";// 游记内容
		public static final String LIST_IMAGES = "images";// 游记图片
		/**
		 * Named userIndex, the same column name the user table uses, which is how a row is joined
		 * back to its author.
		 */
		public static final String OBJECT_USER_ID = "userIndex";// 游记的用户ID
		/**
		 * Holds the type argument exactly as passed, so lookups must use the same string.
		 */
		public static final String SIGN_TYPE = "type";// 1：游记；其他：游记本
		public static final String DOWNLOAD_TIME = "downloadTime";// 下载时间
		public static final String ROADBOOK_POINTRE = "lsNodeId";// 路书下所有点ID;

	}

	/**
	 * Returns the SQLite row id of the new main row, or 0 when a row with this travelId and type
	 * already exists, in which case nothing is written. The database, the model, type, the model's
	 * user and a non-empty travelId must all be present: a null type fails at type.equals, a null
	 * user fails while building the values, and an empty travelId makes isExistRaiderById throw.
	 */
	public long insertRaiderInfo(SQLiteDatabase mDatabase,
			RaiderAndTripNoteBase raiderNodeInfo, String type)
			throws SQLException, MyctuException {

		if (mDatabase == null) {
			throw new MyctuException(this.TAG
					+ "insert  : db is null");
		}

		if (raiderNodeInfo == null) {
			throw new MyctuException(
					"[ILocalSqliteManager] The inserted data is empty : "
							+ raiderNodeInfo);
		}

		// Built before the existence check, so the user's index is read even when the entry turns
		// out to be a duplicate.
		ContentValues cv = convertToContentValues(raiderNodeInfo, type);

		long result = 0;

		// Duplicates are keyed on travelId together with type, so one id can be stored once as a
		// travel note and once as a road note; the user insert below is skipped by insertUserInfo
		// when that userIndex is already stored, and it saves the user with an empty userType.
		if (!isExistRaiderById(mDatabase, raiderNodeInfo.getTravelId(), type)) {

			// 用户信息存入数据库
			IUserTableCreator.getInstance().insertUserInfo(mDatabase,
					raiderNodeInfo.getUser(), "");
			// Any type other than "1" is cast to RoadNote, so a model of another class fails here
			// with ClassCastException; each point is stored under the same type, which is the key
			// later used to load them back.
			if (!type.equals("1")) {
				RoadNote roadNote = (RoadNote) raiderNodeInfo;
				int length = 0;
				// A null point list counts as zero points, so only the user and main row are
				// written.
				if (roadNote.getTravel() == null) {
					length = 0;

				} else {
					length = roadNote.getTravel().size();
				}
				for (int i = 0; i < length; i++) {
					RoadNotePoint roadNotePoint = roadNote.getTravel().get(i);
					INodeTableCreator.getInstance().insertNodeInfo(mDatabase,
							roadNotePoint, type);
				}
			}

			// Written after the user and points; SQLiteDatabase.insert returns -1 if the row could
			// not be inserted.
			result = mDatabase.insert(TABLES_NAME_RAIDER, null, cv);
		}

		return result;

	}

	/**
	 * Returns one page of the given type as RaiderAndTripNoteBase objects held in a List of
	 * Object.
	 */
	public List<Object> queryList(SQLiteDatabase mDatabase, int count,
			int currentPage, String type) throws MyctuException {
		List<Object> object = new ArrayList<Object>();

		if (mDatabase == null) {
			throw new MyctuException(this.TAG
					+ "select  : db is null");
		}

		String where = IRaiderInfoColumn.SIGN_TYPE + "=?";

		// createTime is a TEXT column, so the descending order compares strings, and newest-first
		// holds only while stored times sort chronologically as text.
		String orderBy = IRaiderInfoColumn.CREATE_TIME + " Desc";

		// currentPage counts from 1: count 10 and currentPage 3 give "20,10", which skips 20 rows
		// and returns rows 21 to 30.
		String limit = ((currentPage - 1) * count) + "," + count;

		Cursor cursor = mDatabase.query(TABLES_NAME_RAIDER, null, where,
				new String[] { type }, null, null, orderBy, limit);

		// Each row triggers a user lookup and, for road notes, a point query, so a page costs
		// extra queries per row.
		while (cursor.moveToNext()) {

			RaiderAndTripNoteBase nodeInfo = convertCursorToObject(mDatabase,
					cursor, type);
			object.add(nodeInfo);

		}

		cursor.close();
		return object;

	}

	/**
	 * Builds a Raider when type is "1" and a RoadNote otherwise, copying the shared columns and
	 * decoding the images column with convertStringToList, the reverse of convertListToString used
	 * on insert. A Raider also takes userPic from its first image, if any, and userIcon from the
	 * stored user, whose row must therefore exist; a RoadNote keeps a possibly null user and loads
	 * its points by travelId and type.
	 */
	@SuppressWarnings("unchecked")
	private RaiderAndTripNoteBase convertCursorToObject(
			SQLiteDatabase mDatabase, Cursor cursor, String type)
			throws MyctuException {

		RaiderAndTripNoteBase raiderNode = null;

		final boolean isRaider = StringUtil.equals(type, "1");
		
		if (isRaider) { // 游记

			raiderNode = new Raider();

			// 游记id，游记本id
			raiderNode.setTravelId(cursor.getString(cursor
					.getColumnIndex(IRaiderInfoColumn.TRAVEL_ID)));
			// 目的地ID
			raiderNode.setCityId(cursor.getString(cursor
					.getColumnIndex(IRaiderInfoColumn.CITY_ID)));
			// 目的地名称
			raiderNode.setCityName(cursor.getString(cursor
					.getColumnIndex(IRaiderInfoColumn.CITY_NAME)));
			// 游记标题
			raiderNode.setTitle(cursor.getString(cursor
					.getColumnIndex(IRaiderInfoColumn.TITLE)));
			// 创建时间
			raiderNode.setCreateTime(cursor.getString(cursor
					.getColumnIndex(IRaiderInfoColumn.CREATE_TIME)));
			// 浏览量
			raiderNode.setViewCount(cursor.getString(cursor
					.getColumnIndex(IRaiderInfoColumn.VIEW_COUNT)));
			// 评论数
			raiderNode.setCommentCount(cursor.getString(cursor
					.getColumnIndex(IRaiderInfoColumn.COMMENT_COUNT)));
			// 收藏数
			raiderNode.setCollectCount(cursor.getString(cursor
					.getColumnIndex(IRaiderInfoColumn.COLLECT_COUNT)));
			// 游记内容
			raiderNode.setContent(cursor.getString(cursor
					.getColumnIndex(IRaiderInfoColumn.CONTENT)));

			final List<Image> images = raiderNode
					.convertStringToList(cursor.getString(cursor
							.getColumnIndex(IRaiderInfoColumn.LIST_IMAGES)));
			// 游记图片
			raiderNode.setImages(images);

			if (images != null && images.size() > 0) {
				raiderNode.setUserPic(images.get(0).getImageUrl());
			}

			// Throws MyctuException when the row's userIndex is empty, and returns null when no
			// user row matches.
			UserInfo user = IUserTableCreator.getInstance().isExistUserIndex(
					mDatabase,
					cursor.getString(cursor
							.getColumnIndex(IRaiderInfoColumn.OBJECT_USER_ID)));

			raiderNode.setUser(user);
			raiderNode.setUserIcon(user.getUserIcon());

		} else { // 游记本

			raiderNode = new RoadNote();

			RoadNote firstNote = (RoadNote) raiderNode;
			// 游记id，游记本id
			firstNote.setTravelId(cursor.getString(cursor
					.getColumnIndex(IRaiderInfoColumn.TRAVEL_ID)));
			// 目的地ID
			firstNote.setCityId(cursor.getString(cursor
					.getColumnIndex(IRaiderInfoColumn.CITY_ID)));
			// 目的地名称
			firstNote.setCityName(cursor.getString(cursor
					.getColumnIndex(IRaiderInfoColumn.CITY_NAME)));
			// 游记标题
			firstNote.setTitle(cursor.getString(cursor
					.getColumnIndex(IRaiderInfoColumn.TITLE)));
			// 创建时间
			firstNote.setCreateTime(cursor.getString(cursor
					.getColumnIndex(IRaiderInfoColumn.CREATE_TIME)));
			// 浏览量
			firstNote.setViewCount(cursor.getString(cursor
					.getColumnIndex(IRaiderInfoColumn.VIEW_COUNT)));
			// 评论数
			firstNote.setCommentCount(cursor.getString(cursor
					.getColumnIndex(IRaiderInfoColumn.COMMENT_COUNT)));
			// 收藏数
			firstNote.setCollectCount(cursor.getString(cursor
					.getColumnIndex(IRaiderInfoColumn.COLLECT_COUNT)));
			// 游记内容
			firstNote.setContent(cursor.getString(cursor
					.getColumnIndex(IRaiderInfoColumn.CONTENT)));

			// 游记图片
			firstNote.setImages(firstNote.convertStringToList(cursor
					.getString(cursor
							.getColumnIndex(IRaiderInfoColumn.LIST_IMAGES))));

			firstNote.setUser(IUserTableCreator.getInstance().isExistUserIndex(
					mDatabase,
					cursor.getString(cursor
							.getColumnIndex(IRaiderInfoColumn.OBJECT_USER_ID))));

			firstNote.setTravel(INodeTableCreator.getInstance().query(
					mDatabase, firstNote.getTravelId(), type));

		}

		return raiderNode;
	}

	/**
	 * 根据游记或者游记本ID,查询游记或者游记本是否存在
	 * 
	 * @param mDatabase
	 * @param travelId
	 * @param type
	 * @return
	 * @throws MyctuException
	 */
	public boolean isExistRaiderById(SQLiteDatabase mDatabase, String travelId,
			String type) throws MyctuException {

		if (mDatabase == null) {
			throw new MyctuException(this.TAG
					+ "select  : db is null");
		}

		if (StringUtil.isEmpty(travelId)) {
			throw new MyctuException(
					"[ILocalSqliteManager] The select data is empty : "
							+ travelId);
		}

		// Matches both travelId and type; moveToNext being true means at least one such row
		// exists.
		String where = IRaiderInfoColumn.TRAVEL_ID + "=? and "
				+ IRaiderInfoColumn.SIGN_TYPE + "=?";
		Cursor cursor = mDatabase.query(TABLES_NAME_RAIDER, null, where,
				new String[] { travelId, type }, null, null, null);

		boolean exists = cursor.moveToNext();
		cursor.close();
		return exists;

	}

	/**
	 * 清空表数据
	 * 
	 * @param mDatabase
	 * @throws MyctuException
	 */
	public void clearAllLogs(SQLiteDatabase mDatabase) throws MyctuException {
		if (mDatabase == null) {
			throw new MyctuException(this.TAG
					+ "select  : db is null");
		}

		// Deletes every my_raider row of both types; user and point rows written alongside them
		// stay in their own tables.
		mDatabase.delete(TABLES_NAME_RAIDER, null, null);
	}

	@Override
	public String getUpgradeTableSQL() {

		return "";
	}

	@Override
	public String getCreateTableSQL() {
		// Every column is TEXT except downloadTime, and travelId has no uniqueness constraint, so
		// duplicates are kept out only by the check in insertRaiderInfo.
		String sql = "CREATE TABLE IF NOT EXISTS "
				+ TABLES_NAME_RAIDER
				+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"

				+ " " + IRaiderInfoColumn.TRAVEL_ID + " TEXT  , "
				+ IRaiderInfoColumn.CITY_ID + " TEXT , "
				+ IRaiderInfoColumn.CITY_NAME + " TEXT , "

				+ IRaiderInfoColumn.TITLE + " TEXT , "
				+ IRaiderInfoColumn.CREATE_TIME + " TEXT , "
				+ IRaiderInfoColumn.VIEW_COUNT + " TEXT , "

				+ IRaiderInfoColumn.COMMENT_COUNT + " TEXT , "
				+ IRaiderInfoColumn.COLLECT_COUNT + " TEXT , "
				+ IRaiderInfoColumn.CONTENT + " TEXT , "

				+ IRaiderInfoColumn.LIST_IMAGES + " TEXT , "

				+ IRaiderInfoColumn.OBJECT_USER_ID + " TEXT , "
				+ IRaiderInfoColumn.SIGN_TYPE + " TEXT , "

				+ IRaiderInfoColumn.DOWNLOAD_TIME + " INTEGER" + ","

				+ IRaiderInfoColumn.ROADBOOK_POINTRE + " TEXT" + ")";

		Log4Util.v(this.TAG + ":" + sql);
		return sql;
	}

	/**
	 * Copies the model fields one to one, serializes the image list with convertListToString and
	 * stores the author only by userIndex, leaving the user's other fields to the user table.
	 */
	private ContentValues convertToContentValues(
			RaiderAndTripNoteBase raiderNodeInfo, String type) {
		ContentValues cv = new ContentValues();

		// 游记id，游记本id
		cv.put(IRaiderInfoColumn.TRAVEL_ID, raiderNodeInfo.getTravelId());
		// 目的地ID
		cv.put(IRaiderInfoColumn.CITY_ID, raiderNodeInfo.getCityId());
		// 目的地名称
		cv.put(IRaiderInfoColumn.CITY_NAME, raiderNodeInfo.getCityName());
		// 游记标题
		cv.put(IRaiderInfoColumn.TITLE, raiderNodeInfo.getTitle());
		// 创建时间
		cv.put(IRaiderInfoColumn.CREATE_TIME, raiderNodeInfo.getCreateTime());
		// 浏览量
		cv.put(IRaiderInfoColumn.VIEW_COUNT, raiderNodeInfo.getViewCount());
		// 评论数
		cv.put(IRaiderInfoColumn.COMMENT_COUNT, raiderNodeInfo
				.getCommentCount());
		// 收藏数
		cv.put(IRaiderInfoColumn.COLLECT_COUNT, raiderNodeInfo
				.getCollectCount());
		// 游记内容
		cv.put(IRaiderInfoColumn.CONTENT, raiderNodeInfo.getContent());
		// 游记图片
		cv.put(IRaiderInfoColumn.LIST_IMAGES, raiderNodeInfo
				.convertListToString());
		// 游记的用户ID
		cv.put(IRaiderInfoColumn.OBJECT_USER_ID, raiderNodeInfo.getUser()
				.getUserIndex());

		cv.put(IRaiderInfoColumn.SIGN_TYPE, type);

		// Set in milliseconds since the epoch at conversion time, just before the insert.
		cv.put(IRaiderInfoColumn.DOWNLOAD_TIME, System.currentTimeMillis());

		return cv;
	}

}
