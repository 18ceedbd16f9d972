/*
 * Stores EventM objects in the my_event SQLite table and reads them back a page at a time, with
 * IUserTableCreator handling the people attached to each event. insertEventInfo turns an event
 * into a row with convertToContentValues and saves its publisher and enrolled users through
 * IUserTableCreator. queryList reads rows with the most recently stored first, and
 * convertCursorToObject rebuilds each event, fetching the publisher by userIndex and the enrolled
 * users by the enrollUsers value. Duplicates are kept out only by the isExistRaiderById check
 * before inserting, because the schema puts no unique constraint on activityId. Each public method
 * that takes a database throws MyctuException when it is null.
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
import net.nordetec.tule.model.EventM;
import net.nordetec.tule.model.user.UserInfo;

public class IEventTableCreator implements ITable{
	/**
	 * An instance field, unlike the static TAGs in the other creators. It is put directly in front
	 * of exception messages with no separator.
	 */
	private final String TAG = IEventTableCreator.class.getSimpleName();
	
	public static final String TABLES_NAME_EVENT = "my_event";
	
    /**
     * Created on the first getInstance call and returned by every later call. The class holds no
     * other state apart from TAG.
     */
    private static IEventTableCreator instance;
	
    public static IEventTableCreator getInstance() {
        if (instance == null) {
            instance = new IEventTableCreator();
        }
        return instance;
    }
	
	/**
	 * Stores the event only when no row with its activityId exists yet, and inserts the publisher
	 * first with the value "4", then the enrolled users with the activityId. It returns the new row
	 * id, 0 when the event was already stored, or -1 when SQLite rejects the insert. It throws for a
	 * null database, a null event or an empty activityId, and getUser() must not be null.
	 */
	public long insertEventInfo(SQLiteDatabase mDatabase,EventM base)
			throws SQLException, MyctuException {
		 if (mDatabase == null) {
	            throw new MyctuException(TAG + "insert  : db is null");
	        }
	        if (base == null) {

	            throw new MyctuException("[ILocalSqliteManager] The inserted data is empty : " + base);
	        }
	        // Stays 0 when a row with this activityId already exists, meaning nothing was written.
	        long result = 0;
	        // Built before the existence check, so a null publisher fails here even when the event
	        // is already stored.
	        ContentValues args = convertToContentValues(base);

	        if(!isExistRaiderById(mDatabase, base.getActivityId())) {
				// The enrolled users are stored under the activityId, which ENROLL_USERS holds and
				// IUserTableCreator.query is given when the row is read back.
				IUserTableCreator.getInstance().insertUserInfo(mDatabase, base.getUser(), "4");
				// getEnrollUsers() must not be null. An empty list stores no enrolled users, but
				// the event row is still inserted.
				for (UserInfo enrolled : base.getEnrollUsers()) {
					IUserTableCreator.getInstance().insertUserInfo(mDatabase, enrolled, base.getActivityId());
				}
				// The user rows are written before this insert, and nothing in this method removes
				// them if the insert returns -1.
				result = mDatabase.insert(TABLES_NAME_EVENT, null, args);			
	        }
	        return result;
	}
	
	/**
	 * Returns one page of stored events, newest downloadTime first, or an empty list when the page
	 * holds no rows. currentPage counts from 1.
	 */
	public List<EventM> queryList(SQLiteDatabase mDatabase, int pageSize, int currentPage) throws MyctuException{
		List<EventM> list = new ArrayList<EventM>();
		if(mDatabase == null) {
			throw new MyctuException(TAG + "select  : db is null");
		}
		String orderBy = IEventInfoColumn.DOWNLOAD_TIME + " Desc";
		// Uses SQLite's "offset,count" LIMIT form. For example, pageSize 10 and currentPage 3 give
		// "20,10", which skips the first 20 rows and returns up to 10.
		String limit = (currentPage-1)*pageSize+ ","+ pageSize;
		// Passing null for the columns selects all of them, which convertCursorToObject relies on
		// because it reads most columns by name.
		Cursor cursor = mDatabase.query(TABLES_NAME_EVENT, null, null, null, null, null, orderBy, limit);
		
		while(cursor.moveToNext()) {
			// Each row adds two IUserTableCreator calls, one for the publisher and one for the
			// enrolled users.
			list.add(convertCursorToObject(mDatabase, cursor));
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Rebuilds one EventM from the row the cursor is on; it does not move the cursor.
	 */
	private EventM convertCursorToObject(SQLiteDatabase mDatabase, Cursor cursor) throws MyctuException {
		EventM base = new EventM();
		
		base.setActivityId(cursor.getString(cursor.getColumnIndex(IEventInfoColumn.TRAVEL_ID)));
		base.setTitle(cursor.getString(cursor.getColumnIndex(IEventInfoColumn.TITLE)));
		base.setDestnation(cursor.getString(cursor.getColumnIndex(IEventInfoColumn.DESTNATION)));
		base.setCostAverage(cursor.getString(cursor.getColumnIndex(IEventInfoColumn.COST_AVERAGE)));
		base.setPersonNum(cursor.getString(cursor.getColumnIndex(IEventInfoColumn.PERSONAL_NUM)));
		base.setViewCount(cursor.getString(cursor.getColumnIndex(IEventInfoColumn.VIEW_COUNT)));
		base.setCommentCount(cursor.getString(cursor.getColumnIndex(IEventInfoColumn.COMMENT_COUNT)));
		base.setCollectCount(cursor.getString(cursor.getColumnIndex(IEventInfoColumn.COLLECT_COUNT)));
		base.setEnrollCount(cursor.getString(cursor.getColumnIndex(IEventInfoColumn.ENROLL_COUNT)));
		base.setPublishTime(cursor.getString(cursor.getColumnIndex(IEventInfoColumn.PUBLISH_TIME)));
		base.setUserPhone(cursor.getString(cursor.getColumnIndex(IEventInfoColumn.USER_PHONE)));
		base.setDesc(cursor.getString(cursor.getColumnIndex(IEventInfoColumn.CONTENT)));

		// The images column holds one string written by convertListToString, which
		// convertStringToList splits back into a list. The two methods must keep the same format.
		base.setImages(base.convertStringToList(cursor.getString(cursor.getColumnIndex(IEventInfoColumn.LIST_IMAGES))));
		
		// The publisher is looked up by the userIndex saved in OBJECT_USER_ID when the event was
		// inserted.
		UserInfo u = IUserTableCreator.getInstance().isExistUserIndex(mDatabase, cursor.getString(cursor.getColumnIndex(IEventInfoColumn.OBJECT_USER_ID)));
		base.setUser(u);
		
		String strEnrollId = cursor.getString(cursor.getColumnIndex(IEventInfoColumn.ENROLL_USERS));
		List<UserInfo> users = IUserTableCreator.getInstance().query(mDatabase, strEnrollId);
		base.setEnrollUsers(users);
		return base;
	}
	
	
    /**
     * Returns true when at least one row has this activityId. It throws MyctuException, rather
     * than returning false, for an id that StringUtil.isEmpty rejects.
     */
    public boolean isExistRaiderById(SQLiteDatabase mDatabase, String travelId)
            throws MyctuException {

        if (mDatabase == null) {
            throw new MyctuException(TAG + "select  : db is null");
        }

        if (StringUtil.isEmpty(travelId)) {
            throw new MyctuException("[ILocalSqliteManager] The select data is empty : " + travelId);
        }
        String whereClause = IEventInfoColumn.TRAVEL_ID + "=?";
        Cursor cursor = mDatabase.query(TABLES_NAME_EVENT, null, whereClause, new String[] {
            travelId
        }, null, null, null);

        // Only whether a first row exists matters; the cursor is closed before the result is
        // returned.
        boolean exists = cursor.moveToNext();
        cursor.close();
        return exists;
    }
    
	/**
	 * Deletes every row of my_event. User rows saved through IUserTableCreator by insertEventInfo
	 * are left in place.
	 */
	public void clearAllEvents(SQLiteDatabase mDatabase) throws MyctuException {

        if (mDatabase == null) throw new MyctuException(TAG + "select  : db is null");

        mDatabase.delete(TABLES_NAME_EVENT, null, null);
    }
	
	@Override
	public String getCreateTableSQL() {
        // _id is the row key assigned by SQLite, while activityId is a plain TEXT column with no
        // UNIQUE constraint. downloadTime is INTEGER, so the ORDER BY in queryList compares the
        // stored milliseconds as numbers.
        String sqlCreateEventInfo = "CREATE TABLE IF NOT EXISTS " + TABLES_NAME_EVENT + " ( "
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "

                + IEventInfoColumn.TRAVEL_ID + " TEXT  , "
                + IEventInfoColumn.TITLE + " TEXT , "
                + IEventInfoColumn.DESTNATION + " TEXT , "
                + IEventInfoColumn.COST_AVERAGE + " TEXT , "
                + IEventInfoColumn.PERSONAL_NUM + " TEXT , "
                + IEventInfoColumn.VIEW_COUNT + " TEXT , "
                + IEventInfoColumn.COMMENT_COUNT + " TEXT , "
                + IEventInfoColumn.COLLECT_COUNT + " TEXT , "
                + IEventInfoColumn.ENROLL_COUNT + " TEXT , "
                + IEventInfoColumn.PUBLISH_TIME + " TEXT , "
                + IEventInfoColumn.USER_PHONE + " TEXT , "
                + IEventInfoColumn.CONTENT + " TEXT , "
                + IEventInfoColumn.LIST_IMAGES + " TEXT , "
                + IEventInfoColumn.OBJECT_USER_ID + " TEXT , "

                + IEventInfoColumn.DOWNLOAD_TIME + " INTEGER,"
                +IEventInfoColumn.ENROLL_USERS + " TEXT)";

        Log4Util.v(TAG + ":" + sqlCreateEventInfo);
        return sqlCreateEventInfo;
	}
	
	@Override
	public String getUpgradeTableSQL() {
		// No upgrade statement; returns an empty string.
		return "";
	}
	
	/**
	 * Each constant is used as the column name in the CREATE statement, as the ContentValues key
	 * on insert and as the cursor lookup name on read. Renaming one changes all three together.
	 */
	public class IEventInfoColumn implements ITableColums{
		
		/**
		 * 活动ID
		 */
		public static final String TRAVEL_ID = "activityId";
		/**
		 * 标题
		 */
		public static final String TITLE = "title";
		/**
		 * 地点
		 */
		public static final String DESTNATION = "destnation";
		/**
		 * 平均消费
		 */
		public static final String COST_AVERAGE = "costAverage";
		/**
		 * 旅行人数
		 */
		public static final String PERSONAL_NUM = "personNum";
		/**
		 * 浏览次数
		 */
		public static final String VIEW_COUNT = "viewCount";
		/**
		 * 评论数
		 */
		public static final String COMMENT_COUNT = "commentCount";
		/**
		 * 收藏数
		 */
		public static final String COLLECT_COUNT = "collectCount";
		/**
		 * 报名数
		 */
		public static final String ENROLL_COUNT = "enrollCount";
		/**
		 * 发布时间
		 */
		public static final String PUBLISH_TIME = "publishTime";
		/**
		 * 手机号码
		 */
		public static final String USER_PHONE = "userPhone";
		/**
		 * 活动概况
		 */
		public static final String CONTENT = "desc";
		/**
		 * 参与者
		 */
		public static final String ENROLL_USERS = "enrollUsers";
		/**
		 * 主题图片
		 */
		public static final String LIST_IMAGES = "images";
		/**
		 * 发布人
		 */
		public static final String OBJECT_USER_ID = "userIndex";
		
		/**
		 * 存储时间
		 */
		public static final String DOWNLOAD_TIME = "downloadTime";

	}
	
	/**
	 * Maps an EventM onto this table's columns for insertion. getUser() must not be null.
	 */
	private ContentValues convertToContentValues(EventM base) {
        ContentValues cv = new ContentValues();

        cv.put(IEventInfoColumn.TRAVEL_ID, base.getActivityId());
        cv.put(IEventInfoColumn.TITLE, base.getTitle());
        cv.put(IEventInfoColumn.DESTNATION, base.getDestnation());
        cv.put(IEventInfoColumn.COST_AVERAGE, base.getCostAverage());
        cv.put(IEventInfoColumn.PERSONAL_NUM, base.getPersonNum());
        cv.put(IEventInfoColumn.CONTENT, base.getDesc());
        cv.put(IEventInfoColumn.VIEW_COUNT, base.getViewCount());
        cv.put(IEventInfoColumn.COMMENT_COUNT, base.getCommentCount());
        cv.put(IEventInfoColumn.COLLECT_COUNT, base.getCollectCount());
        cv.put(IEventInfoColumn.ENROLL_COUNT, base.getEnrollCount());
        cv.put(IEventInfoColumn.PUBLISH_TIME, base.getPublishTime());
        cv.put(IEventInfoColumn.USER_PHONE, base.getUserPhone());
        // Packs the image list into a single string, which convertCursorToObject splits apart
        // again.
        cv.put(IEventInfoColumn.LIST_IMAGES, base.convertListToString());
        cv.put(IEventInfoColumn.OBJECT_USER_ID, base.getUser().getUserIndex());
        cv.put(IEventInfoColumn.ENROLL_USERS, base.getActivityId());

        //存储时间
        cv.put(IEventInfoColumn.DOWNLOAD_TIME, Long.valueOf(System.currentTimeMillis()));
        return cv;
    }
}
