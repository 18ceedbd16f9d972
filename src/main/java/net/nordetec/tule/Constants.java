/*
 * Gathers app-wide constants in one interface: string keys for Intent extras and settings, integer
 * message, request and result codes, flags sent as the strings "1" and "0", sort-order codes with
 * Chinese label text, and code-table type names. Every field of an interface is implicitly public,
 * static and final, so a class reads them as Constants.NAME or, by implementing the interface, by
 * bare name. The int and String values are compile-time constants, so they are inlined into the
 * classes that use them, and those classes must be recompiled when a value changes. Several groups
 * reuse the same numbers or strings, so a value only has meaning together with the group it
 * belongs to.
 */
package net.nordetec.tule;

public interface Constants {
	/**
	 * Place levels are 0 for province and 1 for city, while MSG_WHAT_PROVINCE and MSG_WHAT_CITY
	 * further down number the same levels 1 and 2, so the two sets cannot be swapped for each
	 * other.
	 */
	public static final int PLACE_PROVINCE=0;
	public static final int PLACE_CITY=1;
	
	public static final String INTENT_KEY_HOME_PICTURE ="homePicture";
	public static final String INTENT_KEY_USER_INFO ="UserInfo";
	public static final int NEARBY_TYPE_PERSON = 0;
	public static final int NEARBY_TYPE_GROUP = 1;
	public static final String INTENT_KEY_GROUP = "Group";
	/**
	 * WHAT_ON_VIEW_FRIEND and WHAT_ON_VIEW_GROUP are both 0x01, and the two ALTER codes are both
	 * 0x02, so one switch statement cannot use a pair as separate case labels. The ORGANIZE code
	 * is 0x101, which is 257.
	 */
	public final static int WHAT_ON_VIEW_FRIEND = 0x01;
	public final static int WHAT_ON_VIEW_GROUP = 0x01;
	
	public final static int WHAT_ON_VIEW_ORGANIZE = 0x101;
	public final static int WHAT_ON_ALTER_FRIEND = 0x02;
	public final static int WHAT_ON_ALTER_GROUP = 0x02;
	
	/**
	 * 0x101A is 4122 and 0x101B is 4123. No other int in this interface has either value.
	 */
	public static final int WHAT_SHOW_PROGRESS = 0x101A;

	public static final int WHAT_CLOSE_PROGRESS = 0x101B;

	/**
	 * Search codes 1 to 3 share values with the WHAT_ON_VIEW and WHAT_ON_ALTER codes, so they are
	 * only distinct within their own group.
	 */
	public final static int WHAT_ON_CONTACT_SEARCH_PERSON = 0x01;
	public final static int WHAT_ON_CONTACT_SEARCH_GROUP = 0x02;
	public final static int WHAT_ON_CONTACT_SEARCH_COMMUNITY = 0x03;
	
	public final static String INTENT_TYPE = "intent_type";
	public static final String INTENT_TRAVELID = "intent_travelId";
	public static final String INTENT_LOGINID= "intent_logineId";
	/**
	 * Contact types are 1 for group and 2 for community here, while the CONTACTS_ADD_TYPE group
	 * below runs 1 to 3 with community as 3, so the two numberings do not line up.
	 */
	public static final int CONTACTS_TYPE_GROUP = 1;
	public static final int CONTACTS_TYPE_COMMUNITY = 2;
	public static final String CONTACTS_TYPE="ContactType";
	public static final String INTENT_POSITION = "intent_pos";
	public final static String CODETYPE_CARTYPE = "carType";
	public final static String CODETYPE_CARRENT = "carRent";
	public final static String CODETYPE_GENDER = "gender";
	public final static String CODETYPE_PERFESSION = "profession";
	public final static String CODETYPE_MERCHANTTYPE = "merchantType";
	public final static String CODETYPE_SERVICETYPE = "serviceType";
	public final static String CODETYPE_GOODSTYPE = "goodsType";
	public final static String CODETYPE_RENTTYPE = "rentType";
	public final static String CODETYPE_ACTIVTV_PERSONALNUM = "activtyPersonNum";
	/**
	 * These flags are strings, not booleans, so they must be compared with equals rather than ==.
	 */
	public static final String ISTOP = "1";
	public static final String NO_ISTOP = "0";
	public static final String USER_IS_LOGIN = "1";
	public static final String USER_NOT_LOGIN = "0";
	public static final String REQUEST_COMMONCODE = "commonCode";
	public static final String REQUEST_COMMONCODE_CARTYPE = "commonCodeCarType";
	public static final String REQUEST_COMMONCODE_PRICE_SELECTION = "commonCodePriceSelection";
	public static final String REQUEST_PLACEORTYPE = "PlaceOrType";
	public static final String IS_AUTHORITY = "1";
	public static final String NO_AUTHORITY = "0";
	/**
	 * MHANDLER codes 0 to 5 form one set. The two IMAGE codes restart at 0 and 1, so they equal
	 * REFRESH and REFRESH_COMPLETE.
	 */
	public static final int MHANDLER_REFRESH = 0; 
	public static final int MHANDLER_REFRESH_COMPLETE=1;
	public static final int MHANDLER_LOADMORE=2;
	public static final int MHANDLER_LOADMORE_COMPLETE=3;
	public static final int MHANDLER_COMPLETE=4;
	public static final int MHANDLER_DELETE=5;
	public static final int MHANDLER_IMAGE_ADD_YES_DEL=0;
	public static final int MHANDLER_IMAGE_VIEW_NO_DEL=1;
	
	public final static String INTENT_EDIT_OBJ = "intent_edit_obj";
	public final static String INTENT_OBJ = "intent_obj";
	public final static String INTENT_OBJ_2 = "intent_obj_2";
	public final static String INTENT_OBJ_UPDATE = "intent_obj_update";
	
	/**
	 * Id of the official account, held as a string. OFFICIAL_NAME holds the name that goes with
	 * it.
	 */
	public final static String OFFICIAL_ID = "10000";

	public final static String OFFICIAL_NAME = "途乐客服";

	public final static String COMMUNITY = "Community";
	
	public final static String CONTACTS_ADD_TYPE = "ContactAddType";
	public final static int CONTACTS_ADD_TYPE_FRIEND = 1;
	public final static int CONTACTS_ADD_TYPE_GROUP = 2;
	public final static int CONTACTS_ADD_TYPE_COMMUNITY = 3;
	/**
	 * A community's added state uses the same "1"/"0" string style as ISTOP and USER_IS_LOGIN.
	 */
	public final static String CONTACTS_ADD_TYPE_COMMUNITY_ADDED = "1";
	public final static String CONTACTS_ADD_TYPE_COMMUNITY_NOT_ADDED = "0";
	
	/**
	 * Gender as text. The coded form is SEX_MAN "1" and SEX_WONMEN "0" further down.
	 */
	public final static String GENDER_MAN = "男";

	public final static String GENDER_WONMEN = "女";
	
	/**
	 * Operation types run "1" to "3". OPERATION_TYPE_BACK and OPERATION_TYPE_OPEN reuse "1" and
	 * "2", so the string alone does not say which group it came from.
	 */
	public final static String OPERATETYPE_ADD="1";
	public final static String OPERATETYPE_MODIFY="2";
	public final static String OPERATETYPE_DELETE="3";
	public final static String OPERATION_TYPE_BACK="1";
	public final static String OPERATION_TYPE_OPEN="2";
	public final static String SEX_MAN="1";
	public final static String SEX_WONMEN="0";
	public final static String PBJTYPE_LIST_NEWS="1";
	public final static String PBJTYPE_DETAIL_NEWS="0";
	public final static String DATATYPE_ALL="1";
	public final static String DATATYPE_COLLECT="2";
	/**
	 * ALL and COLLECT are digit strings, but the download data type is a word.
	 */
	public final static String DATATYPE_DOWNLLOAD="mine_download";
	public static final String INTENT_WEBURL="weburl";
	public static final int MSG_WHAT_PROVINCE = 1;
	public static final int MSG_WHAT_CITY = 2;
	
	/**
	 * At most 5 pictures per upload.
	 */
	public static final int UPLOAD_PICTURE_MAX = 5;
	
	public static final int HANDLER_WHAT_HIDE_LEFT_VIEW = 0;
	public static final int HANDLER_WHAT_GET_COMMENT = 1;
	public static final int HANDLER_WHAT_VIEW_COMMENT = 2;
	
	/**
	 * Holds the same string as HOME_PAGE_ITEM_USED_PLATFORM, "UsedPlatform", so equals cannot tell
	 * the two apart.
	 */
	public final static String USED_PALTFORM = "UsedPlatform";

	/**
	 * Each MY_PUBLISH value is the matching HOME_PAGE_ITEM value with a "Mine" prefix. For
	 * example, "Event" becomes "MineEvent", and "UsedPlatform" becomes "MineUsedPlatform".
	 */
	public final static String MY_PUBLISH_EVENT = "MineEvent";

	public final static String MY_PUBLISH_RAIDER = "MineRaider";

	public final static String MY_PUBLISH_TRIP_NOTE = "MineTripNote";

	public final static String MY_PUBLISH_ROAD_BOOK = "MineRoadBook";

	public final static String MY_PUBLISH_CAR_NEWS = "MineCarNews";

	public final static String MY_PUBLISH_USED_PLATFORM = "MineUsedPlatform";

	public final static String MY_PUBLISH = "MyPublish";

	public final static String HOME_PAGE_ITEM_EVENT = "Event";

	public final static String HOME_PAGE_ITEM_RAIDER = "Raider";

	public final static String HOME_PAGE_ITEM_TRIP_NOTE = "TripNote";

	public final static String HOME_PAGE_ITEM_ROAD_BOOK = "RoadBook";

	public final static String HOME_PAGE_ITEM_ROAD_BOOK_POINT = "RoadBookPoint";

	public final static String HOME_PAGE_ITEM_CAR_NEWS = "CarNews";

	public final static String HOME_PAGE_ITEM_EMEMGENCY_RESCUE = "EmergencyRescue";

	public final static String HOME_PAGE_ITEM_MARKET = "Market";

	public final static String HOME_PAGE_ITEM_USED_PLATFORM = "UsedPlatform";

	public static final String HOME_PAGE_ITEM = "HomePageItem";
	
	/**
	 * Slots are zero-based, 0 to 7, so HOME_PAGE_ITEM_n equals n - 1 and fits a list or array
	 * index directly.
	 */
	public static final int HOME_PAGE_ITEM_1 = 0;
	public static final int HOME_PAGE_ITEM_2 = 1;
	public static final int HOME_PAGE_ITEM_3 = 2;
	public static final int HOME_PAGE_ITEM_4 = 3;
	public static final int HOME_PAGE_ITEM_5 = 4;
	public static final int HOME_PAGE_ITEM_6 = 5;
	public static final int HOME_PAGE_ITEM_7 = 6;
	public static final int HOME_PAGE_ITEM_8 = 7;
	
	public final static String KEY_PROVINCE_ID="provinceId";
	
	public final static String KEY_GROUP_ID="groupId";
	
	public final static String KEY_MESSAGE_ID="messageId";
	
	public final static String USER_DATA_VOIP_ACCOUNT = "voip";

	public final static String USER_DATA_USER_NAME = "name";

	public final static String USER_DATA_LOGIN_ID = "loginId";

	public final static String USER_DATA_USER_ICON = "head";
	
	public final static int USER_TYPE_GLOBAL_SERACH = 1;
	public final static int USER_TYPE_JOINED_EVENT = 2;
	
	/**
	 * ORDERBY values repeat. "0" stands for DEFAULT, TIME and PRICE_ASC; "1" for five names; "2"
	 * for three. So the string alone does not identify which ordering was chosen.
	 */
	public static final String ORDERBY_DEFAULT="0";
	public static final String ORDERBY_HIGHT_CONFIG="1";
	public static final String ORDERBY_TIME="0";
	public static final String ORDERBY_PRICE_ASC="0";
	public static final String ORDERBY_PRICE_DESC="1";
	public static final String ORDERBY_START_TIME="1";
	public static final String ORDERBY_PUBLISH_TIME="2";
	public static final String ORDERBY_EVENTDAYS_TIME="3";
	public static final String ORDERBY_MINDISTANCE="1";
	public static final String ORDERBY_COSTAVERAGE_TIME="2";
    public static final String ORDERBY_TIME_SINGLE="1";
	public static final String ORDERBY_VIECOUNT_SINGLE="2";
	
	/**
	 * SEQUENCE keys are distinct names, unlike the ORDERBY digits. The SEQUENCE_NAME constants
	 * hold the Chinese label text for the sort choices.
	 */
	public static final String SEQUENCE_TIME="TimeSequence";
	public static final String SEQUENCE_START_TIME="timeStartTime";
	public static final String SEQUENCE_COSTAVERAGE="CostAverageSequence";
	public static final String SEQUENCE_POPULARITY="PopularitySequence";
	public static final String SEQUENCE_EVENTTIME="EventTimeSequence";
	public static final String SEQUENCE_DEFAULT="DefaultSequence";
	
	public static final String SEQUENCE_MERCHANT_DISTANCE="merchantMinDistance";
	
	public static final String SEQUENCE_PLATFORM_PRICE_ASC="usedPlatformPriceAsc";
	public static final String SEQUENCE_PLATFORM_PRICE_DESC="usedPlatformPriceDesc";
	public static final String SEQUENCE_NEWCAR_PRICE="newCarPriceSort";
	public static final String SEQUENCE_NEWCAR_PUBLISH_MARKET="newCarPublishTimeSort";
	public static final String SEQUENCE_NAME_DEFAULT="默认排序";
	public static final String INTENT_DATATYPE="intent_dataType";
	
	/**
	 * Payment ways are ints 1 to 3, while the VIP levels and types below are digit strings.
	 */
	public static final int PAYMENT_WAY_ALIPAY=1;
	public static final int PAYMENT_WAY_WCPAY=2;
	public static final int PAYMENT_WAY_UNIONPAY=3;
	
	public static final String VIP_LEVEL_ONE="1";
	public static final String VIP_LEVEL_TWO="2";
	public static final String VIP_LEVEL_THREE="3";
	//vip服务类型
	public static final String VIP_TYPE_MONTH="1";
	public static final String VIP_TYPE_YEAR="2";
	
	public static final String SYMBOL_RMB="\u00a5";
	public static final String SYMBOL_USD="$";
	public static final String SYMBOL_GBP="\u00a3";
	
	/**
	 * 257 and 258 equal 0x101 and 0x102. Those are the values of AGREE and WHAT_ON_VIEW_ORGANIZE,
	 * and of DISAGREE, so the codes are distinct only within their own group.
	 */
	public static final int RESULT_CODE_BACK_IM_CHAT_MSG=257;
	public static final int RESULT_CODE_BACK_COMMUNITY_CHAT_MSG=258;
	public static final String MESSAGE_TYPE="MessageType";
	/**
	 * Message types start at 1 for all messages and run to 4 for community.
	 */
	public static final int MESSAGE_TYPE_ALL=1;
	public static final int MESSAGE_TYPE_REMIND=2;
	public static final int MESSAGE_TYPE_GROUP=3;
	public static final int MESSAGE_TYPE_COMMUNITY=4;
	public static final String INIT_IMAGE="initImage";
	public static final String MONEY_ZERO="0";
	public static final String MONEY_CHINA="元";
	public static final String SEQUENCE_NAME_TIME="发表时间";
	public static final String SEQUENCE_NAME_STARTTIME="开始时间";
	
	public static final String SEQUENCE_NAME_POPULARITY="按人气排序";
	public static final String SEQUENCE_NAME_PRICE="高配价格降序";
	public static final String SEQUENCE_NAME_COSTAVERAGE="人均消费";
	public static final String SEQUENCE_NAME_PRICE_ASC="按价格升序";
	public static final String SEQUENCE_NAME_PRICE_DESC="按价格降序";
	public static final String SEQUENCE_NAME_DISTANCE="离我最近";
	public static final String SEQUENCE_NAME_PUBLISHTIME="上市时间降序";
	public static final String SEQUENCE_NAME_EVENTDAYS="活动天数";
	
	public static final String PARAM_TOP_ENDTIME="topEndTime";
	public static final String PARAM_ISTOP="isTop";
	public static final String TYPE_VISITOR="visitors";
	/**
	 * A phone number is expected to be 11 characters long, and several numbers in one string are
	 * separated by ";".
	 */
	public static final int PHONE_NUMBER_LENGTH = 11;
	public static final String PHONE_NUMBER_SPLIT = ";";
	public static final String VIP_CALLING = "000-00000000";
	public final static String SETTING_BIND_TEL = "SettingBindTel";

	public static final String PRODUCT_NAME = "途乐币";
	public static final String PRODUCT_DESC = "充值途乐币";
	/**
	 * Zero as a double. MONEY_ZERO above is the string form "0".
	 */
	public static final double PRICE_ZERO = 0;
	
	public final static String SETTING_3G_OR_4G = "Setting3GOr4G";
	public final static String SETTING_RECEIVE_GROUP_MSG = "SettingReceiveGroupMsg";
	public final static String SETTING_RECEIVE_PERSONAL_MSG = "SettingReceivePersonalMsg";
	public final static String SETTING_HIDDEN_MODE = "SettingHiddenMode";
	public final static String NOTIFICATION_MESSAGE_TAB = "MessageTab";
	/**
	 * DEFAULT, AGREE and DISAGREE are 256, 257 and 258, consecutive from 0x100.
	 */
	public final static int DEFAULT = 0x100;
	public final static int AGREE = 0x101;
	public final static int DISAGREE = 0x102;
	
	/**
	 * Int forms 1 and 0 of the top flag. Its string forms are ISTOP and NO_ISTOP.
	 */
	public static final int TOP = 1;
	public static final int NOT_TOP = 0;
	
	/**
	 * Several login ids in one string are joined with a comma, unlike phone numbers, which use
	 * ";".
	 */
	public final static String GROUP_INVITING_LOGIN_ID_SPLIT = ",";
	
	public final static String MERCHANT_INFO = "MerchantInfo";
	
	/**
	 * Coordinate-type names. Of the three, gcj02 is the one named as default.
	 */
	public final static String LOCATION_COOR_TYPE_BD09LL = "bd09ll";
	
	public final static String LOCATION_COOR_TYPE_BD09 = "bd09";
	
	public final static String LOCATION_COOR_TYPE_DEFAULT = "gcj02";
	
	/**
	 * Car news types run 1 to 4.
	 */
	public final static int CAR_NEWS_TYPE_NEW_CAR = 1;
	
	public final static int CAR_NEWS_TYPE_CAR_COMMENT = 2;
	
	public final static int CAR_NEWS_TYPE_RENT_CAR = 3;
	
	public final static int CAR_NEWS_TYPE_CAR_SERVICE = 4;
	
	public final static String CAR_NEWS_TYPE = "CarNewsType";
	
	/**
	 * Request codes 1 and 2. They equal CONTACTS_ADD_TYPE_FRIEND and CONTACTS_ADD_TYPE_GROUP but
	 * belong to a separate group.
	 */
	public static final int REQUEST_CODE_INTO_GROUP_DETAILS = 1;
	public static final int REQUEST_CODE_INTO_ORGANIZE_DETAILS = 2;
	
}
