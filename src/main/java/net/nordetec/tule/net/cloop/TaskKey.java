/*
 * Integer codes naming the kinds of background task (1 through 7) and -1 for a failed request.
 * Every value is distinct, so callers can switch on them.
 */
package net.nordetec.tule.net.cloop;

/**
 * 定义任务的 请求的状态 和 key 值
 * @ClassName: TaskKey
 */
public class TaskKey {
	/**
	 * 关键字
	 */
	public static final int KEY_QUERY_UNDOWNLOAD_IMMESSAGE = 0x01;
	public static final int KEY_SDK_REGIST = 0x02;
	public static final int KEY_SDK_UNREGIST = 0x03;
	public static final int TASK_KEY_DEL_MESSAGE = 0x04;
	public static final int TASK_KEY_BUILD_NUMNBER = 0x05;
	public static final int TASK_KEY_AUTO_LOGOIN = 0x06;
	public static final int TASK_KEY_LOADING_IM = 0x07;

	/**
	 * 失败 返回
	 */
	public static final int TASK_KEY_REQUEST_FAILED = -1;
}
