/*
 * Central table of server action names, request parameter codes and URL builders for the app's
 * HTTP API. The server root BASE is read once from the tule.server system property at class load,
 * falling back to a built-in default. BASE_URL, IMAGE_VALIDATION_CODE, APP_DOWNLOAD_URL and the
 * two URL helpers all build on BASE. The REQUEST_KEY_ strings are action names, while the
 * REQUEST_PARAMS_ and TYPE_ strings are short codes whose meaning depends on the request that
 * carries them, so the same value, such as "1", recurs across unrelated groups.
 */
package net.nordetec.tule.net.api;

/**
 * Holds only static members. APP_DOWNLOAD_URL is the one field without final, so code can reassign
 * it at run time.
 */
public class ApiConfig {

	/**
	 * Read once during class initialisation, so setting tule.server after ApiConfig is first used
	 * has no effect. Because this is not a compile-time constant, every field built from it is
	 * computed at load time rather than inlined into callers.
	 */
	public static final String BASE = System.getProperty("tule.server", "http://203.0.113.10:9080/travel");
	/**
	 * Ends in a slash, so an action name can be appended directly: BASE_URL + REQUEST_KEY_LOGIN
	 * yields BASE + "/action/login".
	 */
	public static final String BASE_URL = BASE + "/action/";
	/**
	 * Starts equal to BASE, and because it is not final any reassignment is seen by every later
	 * reader in the process.
	 */
	public static String APP_DOWNLOAD_URL = BASE;
	/**
	 * Built from BASE like BASE_URL, but sits outside the "/action/" prefix.
	 */
	public static final String IMAGE_VALIDATION_CODE = BASE + "/image.jsp";

	/**
	 * A static final int set from a literal, so it is inlined into any class that reads it, and
	 * changing it means recompiling those classes. The same holds for every static final String
	 * literal in this class, unlike the BASE-derived URLs.
	 */
	public static final int PAGE_SIZE = 5;
	// 用户登录
	public static final String REQUEST_KEY_LOGIN = "login";
	// 用户注销
	public static final String REQUEST_KEY_LOGOUT = "logout";
	// 用户注册
	public static final String REQUEST_KEY_REGISTER = "userRegister";
	// 比大赛参与
	public static final String REQUEST_KEY_REGISTER_EVENT = "activityParticipate";

	// 设置-修改密码
	public static final String REQUEST_KEY_SETTING_ALERTPWD = "pwdModify"; // 修改密码
	// 设置-找回密码
	public static final String REQUEST_KEY_PWD_FIND = "pwdFind"; // 忘记密码
	// 设置-绑定手机
	public static final String REQUEST_KEY_SETTING_BINDTEL = "rebindPhone";
	// 设置-隐身模式
	public static final String REQUEST_KEY_STEALTH_MODE = "hiddenSetting";
	// 设置-检测版本
	public static final String REQUEST_KEY_APP_UPDATE = "appUpdate";
	// 设置-开通超级会员
	public static final String REQUEST_KEY_OPEN_VIP = "openVip";

	// 个人主页-查看个人信息
	public static final String REQUEST_KEY_PERSONAL_VIEW = "userView";
	// 个人主页-查看个人信息-是否展示加用户所有信息
	public static final String REQUEST_KEY_PERSONAL_VIEW_AUTHORITY = "authority";
	// 个人主页-修改个人信息
	public static final String REQUEST_KEY_PERSONAL_UPDATE = "userEdit";
	// 个人主页-是否已关注该用户
	public static final String REQUEST_KEY_IS_FOCUS_FANS = "isFocusFans";
	// 个人主页-关注
	public static final String REQUEST_KEY_ADD_CONCERN = "addConcern";
	// 个人主页-取消关注
	public static final String REQUEST_KEY_CANCEL_CONCERN = "cancelConcern";
	// 个人主页-好友管理-重命名好友
	public static final String REQUEST_KEY_RENAME_FRIEND = "reNameFriend";
	// 个人主页-好友管理-添加好友
	public static final String REQUEST_KEY_ADD_FRIENDS = "addFriendApply";
	// 个人主页-好友管理-好友申请
	public static final String REQUEST_KEY_ADD_FRIEND_APPLY = "addFriendApply";
	// 个人主页-好友管理-查看好友
	public static final String REQUEST_KEY_FRIEND_LIST = "friendList";
	// 个人主页-好友管理-确认添加好友
	public static final String REQUEST_KEY_CONFIRM_ADD_FRIEND = "confirmAddFriend";
	// 个人主页-好友管理-删除好友
	public static final String REQUEST_KEY_REMOVE_FRIEND = "removeFriend";
	// 个人主页-用户申诉
	public static final String REQUEST_KEY_APPEAL = "saveAppeal";
	// 获取验证码
	public static final String REQUEST_KEY_COMMONCODE = "commonCode";

	// 组织-查看组织
	public static final String REQUEST_KEY_VIEW_ORGANIZE = "viewOrganization";
	// 组织-存储（（创建和修改）组织信息）
	public static final String REQUEST_KEY_SAVE = "save";
	// 组织-操作组织(列表查询)
	public static final String REQUEST_KEY_OPERATE_ORGANIZE = "operateOrganization";
	// 组织-查询组织（列表信息）
	public static final String REQUEST_KEY_LIST_ORGANIZE = "listOrganization";
	// 列表
	public static final String REQUEST_KEY_LIST = "list";

	// 车家园-车务-查看车务
	public static final String REQUEST_KEY_VIEW_CARSERVICE = "viewCarService";
	// 车家园-车务-添加车务
	public static final String REQUEST_KEY_ADD_CARSERVICE = "saveCarService";
	// 车家园-车务-查看列表
	public static final String REQUEST_KEY_LIST_CARSERVICE = "listCarService";
	// 车家园-车租-查看车租
	public static final String REQUEST_KEY_VIEW_CARRENT = "viewCarRent";
	// 车家园-车租-添加车租
	public static final String REQUEST_KEY_ADD_CARRENT = "saveCarRent";
	// 车家园-车租-查看列表
	public static final String REQUEST_KEY_LIST_CARRENT = "listCarRent";
	// 车家园-车务评分
	public static final String REQUEST_KEY_MAKESCORE_CARSERVICE = "makeScore";
	// 常量-是否
	public static final String REQUEST_KEY_EXTERNAL = "0";
	/**
	 * Pairs with REQUEST_KEY_EXTERNAL just above, which holds "0" for the other side of the same
	 * yes/no constant.
	 */
	public static final String REQUEST_PARAMS_INTERNAL = "1";
	// 组织-加入组织
	public static final String REQUEST_PARAMS_JOIN_ORGANIZE = "1";
	// 组织-离开组织
	public static final String REQUEST_PARAMS_QUIT_ORGANIZE = "2";
	// 车家园-车买车帖-查看车帖
	public static final String REQUEST_KEY_LIST_NEWCAR = "listCar";
	/**
	 * Sits beside REQUEST_KEY_LIST_NEWCAR under the same heading: one is the list action and this
	 * is the detail action.
	 */
	public static final String REQUEST_KEY_DETAIL_NEWCAR = "carDetail";
	// 常量-是否置顶
	public static final String REQUEST_KEY_ISTOP = "isTop";
	// 车家园-车评-查看列表
	public static final String REQUEST_KEY_LIST_CAREVAL = "listCarEvaluation";
	// 车家园-车评-收藏
	public static final String REQUEST_KEY_COLLECT = "saveCollect";
	// 车家园-车评-评论
	public static final String REQUEST_KEY_saveComment = "saveComment";
	// 车家园-车评-获取评论
	public static final String REQUEST_KEY_listComment = "listComment";
	// 二手平台-添加二手货物（包含修改）
	public static final String REQUEST_KEY_ADD_SECONDGOODS = "saveSecondGoods";
	// 二手平台-查看二手货物
	public static final String REQUEST_KEY_VIEW_SECONDGOODS = "viewSecondGoods";
	// 二手平台-查看货物列表
	public static final String REQUEST_KEY_LIST_SECONDGOODS = "listSecondGoods";
	// 二手平台-差别选项的类型
	public static final String REQUEST_PARAMS_COST_TLB_MSG = "1";
	/**
	 * Kept as a String like every other code here, so it is sent as text, for example "20", and
	 * never as a number.
	 */
	public static final String REQUEST_PARAMS_CUSTOMER_SERVICE = "20"; // 客服帐号

	// 设置-修改密码-找回密码-重绑定手机-获取验证码、首页-绑定手机、对外车贴添加-获取验证码-留用
	public static final String REQUEST_KEY_GET_SSM_VALID_CODE = "messageAquire";
	// 设置-修改密码-找回密码-重绑定手机-短信验证、首页-绑定手机-短信验证、对外车贴添加-验证码验证-留用
	public static final String REQUEST_KEY_VALID_SSM_CODE = "validateMessage";
	// 消息中心
	// 系统消息
	public static final String REQUEST_KEY_SYSTEM_MSG_LIST = "sysMessageList";
	// 黑名单设置
	public static final String REQUEST_KEY_REPORTBLACK = "reportBlack";
	/**
	 * Type code grouped with REQUEST_KEY_REPORTBLACK, the action declared just before it.
	 */
	public static final String TYPE_PERSONAL_REPORTBLACK = "33";
	// 关注与粉丝
	public static final String REQUEST_KEY_FOCUS_FANS = "focusFans";
	// 乐游圈
	public static final String REQUEST_KEY_QUERY_SWAMLAPS = "querySwamlaps";
	/**
	 * Same group heading as REQUEST_KEY_QUERY_SWAMLAPS, along with REQUEST_KEY_OPERATE_SWAMLAPS
	 * below.
	 */
	public static final String REQUEST_KEY_LIKE_FRIEND_GROUP = "likeFriendGroup";
	public static final String REQUEST_KEY_OPERATE_SWAMLAPS = "operateSwamlaps";

	// 获取验证码
	public static final String REQUEST_KEY_MESSAGE_AQUIRE = "messageAquire";
	// 验证验证码
	public static final String REQUEST_KEY_VALIDATE_MESSAGE = "validateMessage";
	// 初始化验证码
	public static final String REQUEST_KEY_INIT_IMAGE = "initImage";
	// 用户注册
	public static final String REQUEST_KEY_USER_REGISTER = "userRegister";

	// 首页图片
	public static final String REQUEST_KEY_HOMEP_PICTUREV1= "indexPictureV1";
	/**
	 * A separate action from REQUEST_KEY_HOMEP_PICTUREV1; the two values differ only by the "V1"
	 * suffix.
	 */
	public static final String REQUEST_KEY_HOME_PICTURE = "indexPicture";

	// 获取位置省份
	public static final String REQUEST_KEY_PROVINCE = "provinceAquire";
	// 获取位置市
	public static final String REQUEST_KEY_CITY = "cityAquire";
	// 购买图乐币
	public static final String REQUEST_KEY_BUYTLB = "buyTLB";
	// 用户详情
	public static final String REQUEST_KEY_DETAIL = "detail";

	// 组织列表（非圈子）信息查看（messaging）
	public static final String REQUEST_KEY_LIST_ORG_MSG = "listOrgMessage";

	// 组织消息（全部圈子贴）留用
	public static final String REQUEST_PARAMS_SEND_TRUMPET = "2"; // 表示是喇叭消息
	/**
	 * Same value as REQUEST_KEY_SEND_ORGANIZE_MSG below. Likewise REQUEST_KEY_MESSAGE_AQUIRE
	 * equals REQUEST_KEY_GET_SSM_VALID_CODE, REQUEST_KEY_VALIDATE_MESSAGE equals
	 * REQUEST_KEY_VALID_SSM_CODE, REQUEST_KEY_USER_REGISTER equals REQUEST_KEY_REGISTER, and
	 * REQUEST_KEY_ADD_FRIENDS equals REQUEST_KEY_ADD_FRIEND_APPLY. Either name of a pair reaches
	 * the same server action, and changing one without the other splits them.
	 */
	public static final String REQUEST_KEY_SEND_ORG_MSG = "sendOrgMessage";

	// 组织贴与纯消息列表留用
	public static final String REQUEST_KEY_SEND_ORGANIZE_MSG = "sendOrgMessage";
	// 设置消息处理流程中留用的加入组织
	public static final String REQUEST_PARAMS_USER_AGREE_JOIN_GROUP = "0";
	/**
	 * Here agree is "0" and reject is "1", while REQUEST_PARAMS_ADD_FRIEND_AGREE and DISAGREE use
	 * "1" and "2". A reply code therefore cannot be carried from one flow to another.
	 */
	public static final String REQUEST_PARAMS_USER_REJECT_JOIN_GROUP = "1";
	/**
	 * Equal to REQUEST_PARAMS_USER_AGREE_JOIN_GROUP; nothing in this class tells the two apart, so
	 * the request that carries the value must.
	 */
	public static final String REQUEST_PARAMS_USER_APPLY_JOIN = "0";
	/**
	 * Action name declared under the same heading as the three join-group codes above.
	 */
	public static final String REQUEST_KEY_USER_VALIDATE_GROUP = "inviteGroup";
	
	// 验证加入组织的消息流程留用
	public static final String REQUEST_PARAMS_VALID_JOIN_GROUP = "1";
	/**
	 * Uses the same 0/1 agree/reject encoding as the user pair above.
	 * REQUEST_PARAMS_VALID_JOIN_GROUP is also "1", the same string as the reject value.
	 */
	public static final String REQUEST_PARAMS_VALID_JOIN_GROUP_AGRESS = "0";
	public static final String REQUEST_PARAMS_VALID_JOIN_GROUP_REJECT = "1";
	
	
	// 系统信息中心
	public static final String REQUEST_PARAMS_SYS_MSG_ALL = "0";
	/**
	 * Continues from REQUEST_PARAMS_SYS_MSG_ALL "0", giving the system-message filter the sequence
	 * "0", "1", "2".
	 */
	public static final String REQUEST_PARAMS_SYS_MSG_VIP_EXPIRED = "1";
	public static final String REQUEST_PARAMS_SYS_MSG_TRADING_LOGS = "2";

	// ------------------------------------以前的-------------------------

	// 车家园-车展-查看车展
	public static final String REQUEST_KEY_DETAIL_NEWS = "viewNews";
	// 车家园-车展-查看列表
	public static final String REQUEST_KEY_LIST_NEWS = "listNews";

	// 车家园首页信息（车券，车展，车评，等列表信息）
	// 个人组织消息--暂时一个列表留用
	// 组织首页信息，车评车贴消息留用
	// 服务查看 查看组织信息
	// 组织查看 查看组织信息
	// 参加车展 列表留用
	public static final String REQUEST_KEY_LIST_EVENT = "listActivity";

	// 车家园-活动-查看活动
	public static final String REQUEST_KEY_DETAIL_EVENT = "activityDetail";

	// 车家园-车票-查看车评
	public static final String REQUEST_KEY_DETAIL_CAREVAL = "carEvalDetail";

	// 车家园-车服-查看商家
	public static final String REQUEST_KEY_VIEW_MERCHANT = "viewMerchant";
	// 车家园-车服-添加商家（包含修改）
	public static final String REQUEST_KEY_SAVE_MERCHANT = "saveMerchant";

	// 车家园-车券-保存车券
	public static final String REQUEST_KEY_ADD_EVENT = "saveActivity";

	// 设置-第三方平台-打车（设置和地图页面都用）留用
	public static final String REQUEST_KEY_GET_UNION_TN = "getTN";

	// 车家园-服务列表信息（车租，车修，车加油等信息，以前的车服商家信息信息）
	public static final String REQUEST_KEY_LIST_MERCHANT = "listMerchant";

	// 圈子-查看列表
	public static final String REQUEST_KEY_LIST_GROUP = "listGroup";

	// 组织（圈子）留用
	// 创建
	public static final String REQUEST_KEY_CREATE_GROUP = "saveGroup";
	// 添加
	public static final String REQUEST_KEY_INVITE_FRIENDS = "inviteGroupUser";
	// 修改
	public static final String REQUEST_KEY_OPERATE_GROUP = "operateGroup";
	// 查看
	public static final String REQUEST_KEY_VIEW_GROUP = "viewGroup";
	// 圈子操作类型
	public static final String REQUEST_PARAMS_DELETE_GROUP = "4"; // 删除
	/**
	 * Follows REQUEST_PARAMS_DELETE_GROUP "4"; these are the two group operation codes in this
	 * class.
	 */
	public static final String REQUEST_PARAMS_ALTER_GROUP = "5"; // 修改

	// 圈组列表留用
	// 圈组列表种类
	public static final String REQUEST_PARAMS_NEARBY_GROUP = "4"; // 邻近
	/**
	 * Together with REQUEST_PARAMS_NEARBY_GROUP "4", the four group-list kinds are "1" to "4", all
	 * distinct.
	 */
	public static final String REQUEST_PARAMS_MY_CREATED_GROUP = "2"; // 我创建的
	public static final String REQUEST_PARAMS_MY_JOINED_AND_CRETEED_GROUP = "1"; // 我的加入
	public static final String REQUEST_PARAMS_SEARCHING_GROUP = "3"; // 搜索

	// 列表查询种类
	public static final String REQUEST_PARAMS_RECOMMEND = "2"; // 推荐
	/**
	 * Same value as REQUEST_PARAMS_RECOMMEND, so a recommended request and an all-recommended
	 * request send an identical code.
	 */
	public static final String REQUEST_PARAMS_ALL_RECOMMEND = "2"; // 全部推荐
	/**
	 * Matches REQUEST_PARAMS_SEARCHING_GROUP, and REQUEST_PARAMS_NEARBY below matches
	 * REQUEST_PARAMS_NEARBY_GROUP, so group lists and general lists share search and nearby codes.
	 */
	public static final String REQUEST_PARAMS_SEARCHING = "3"; // 搜索
	public static final String REQUEST_PARAMS_NEARBY = "4"; // 邻近

	// 车租操作类型
	public static final String REQUEST_PARAMS_CARRENT_ADD = "1";
	/**
	 * Car-rent operations run add "1", alter "2", delete "3", the same sequence as the car-service
	 * operations below.
	 */
	public static final String REQUEST_PARAMS_CARRENT_ALTER = "2";
	public static final String REQUEST_PARAMS_CARRENT_DELETE = "3";
	// 车务操作类型
	public static final String REQUEST_PARAMS_CARSERVICE_ADD = "1";
	/**
	 * Mirrors the car-rent codes value for value, so the two operation groups are interchangeable
	 * as strings.
	 */
	public static final String REQUEST_PARAMS_CARSERVICE_ALTER = "2";
	public static final String REQUEST_PARAMS_CARSERVICE_DELETE = "3";
	/**
	 * 
	 * 常量
	 */
	// 用户平台类型1 - PC Web; 2 - Wap Web; 3 - Android; 4 - IOS、
	public static final String REQUEST_PARAMS_PLAT_FORM = "android";
	/**
	 * Numeric platform code matching the "3 - Android" entry in the comment above.
	 * REQUEST_PARAMS_PLAT_FORM sends the word "android" instead, so the form required depends on
	 * the parameter.
	 */
	public static final String DEVICE_TYPE = "3";
	/**
	 * "0" means hidden and "1" means not hidden, per the trailing comments.
	 */
	public static final String REQUEST_PARAMS_HIDDEN = "0"; // 隐身
	public static final String REQUEST_PARAMS_NOT_HIDDEN = "1"; // 非隐身

	// 首页图片常量
	public static final String REQUEST_PARAMS_HOME_PIC_NEWS = "1"; // 新闻
	/**
	 * Home picture categories form the sequence "1" to "4", with news at "1".
	 */
	public static final String REQUEST_PARAMS_HOME_PIC_COMMONWEAL = "2"; // 公益
	public static final String REQUEST_PARAMS_HOME_PIC_BABY_HOME = "3"; // 宝宝的家
	public static final String REQUEST_PARAMS_HOME_PIC_TRENDS = "4"; // 动态

	// 组织中我的组织常量
	public static final String REQUEST_PARAMS_MY_ORGANIZE = "1"; // 我的组织
	// 租车车贴-查看列表留用
	public static final String TYPE_CAR_RENT = "7"; // 租车记录
	// 车服-查看列表留用
	public static final String TYPE_CAR_SERVICE = "8"; // 车服记录
	// 二手平台-查看列表留用
	public static final String TYPE_USED_PLATFORM = "9"; // 二手平台

	// 组织中类型组织标示
	public static final String TYPE_ORGANIZE_EVENT = "4";
	/**
	 * 我的查询条件常量
	 */
	// 好友申请常量
	public static final String REQUEST_PARAMS_ADD_FRIEND_AGREE = "1";
	/**
	 * Friend-request replies have no zero value: agree is "1" and disagree is "2".
	 */
	public static final String REQUEST_PARAMS_ADD_FRIEND_DISAGREE = "2";

	// 好友列表常量
	public static final String REQUEST_PARAMS_FRIENDS = "1";

	// 交易-信息类型
	public static final String REQUEST_PARAMS_SET_MSG_DEALING = "3";

	// 个人组织消息-消息类型
	public static final String REQUEST_PARAMS_MEMBER_QUIT_GROUP = "2";

	// 首页新闻列表类型
	public static final String TYPE_NEWS = "14";

	/**
	 * 我的列表常量
	 * 
	 */
	// 主页-我的词条
	public static final String TYPE_CARDNEWS_INTROUDUCE = "5"; // 车贴介绍
	/**
	 * Together with TYPE_CARDNEWS_INTROUDUCE "5", these values also appear in other groups in this
	 * class, so each code means something only inside its own request.
	 */
	public static final String TYPE_CARDNEWS_COMMENT = "6"; // 车贴评论
	/**
	 * TYPE_RAIDER, TYPE_ROADBOOK and TYPE_TRIPNOTE form "1", "2", "3"; RAIDER_TYPE repeats "1"
	 * under another name.
	 */
	public static final String TYPE_RAIDER = "1"; // 穿越攻略
	public static final String TYPE_ROADBOOK = "2"; // 穿越路书
	public static final String TYPE_TRIPNOTE = "3"; // 穿越游记
	public static final String RAIDER_TYPE = "1"; // 攻略类型

	/**
	 * Continues the sequence TYPE_CAR_RENT "7", TYPE_CAR_SERVICE "8", TYPE_USED_PLATFORM "9".
	 */
	public static final String TYPE_MERCHANT = "10"; // 车服
	/**
	 * A single four-character string sent as one value, so a comparison must match it whole.
	 */
	public static final String TYPE_CARNEWS = "5678"; // 车券，车展等等

	// 车主检
	public static final String REQUEST_KEY_LS_DETAIL = "lsdetail";
	// 发起SOS求救
	public static final String REQUEST_KEY_SOS = "makeSOS";

	// 路书
	public static final String REQUEST_KEY_LS_ROADPOINTER_ADD = "lsnodesave";
	//提交错误信息
	public static final String REQUEST_KEY_ERROR = "merchantError";
	//商家评分
	public static final String REQUEST_KEY_MAKESCROE_MERCHANT = "makeMerchantScore";

	//评论置顶
	public static final String REQUEST_KEY_RESET_TOP ="doTop";

	/**
	 * Plain string concatenation with no separator handling: "/upload/a.png" gives BASE +
	 * "/upload/a.png", while "upload/a.png" runs straight into the last segment of BASE. A null
	 * argument yields BASE followed by "null".
	 */
	public static String getAvatar(String avatarUrl) { // 依据 返回路径确定，
														// 其他配置文件也类似
		return BASE + avatarUrl;
	}

	/**
	 * Joins strings exactly as getAvatar does. Both depend only on BASE, so pointing tule.server
	 * at another server moves avatar and resource URLs together.
	 */
	public static String getResorceUrl(String resUrl) {
		return BASE + resUrl;
	}
}
