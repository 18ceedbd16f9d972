/*
 * Error codes are negative, so they never equal a positive HTTP status code passed to the same
 * onFailure; a message for connection failure is also provided.
 */
package net.nordetec.tule.net;

/**
 * 请求错误码
 */

public interface MInmovationError {
	public static final int EXCEPTION = -1;
	public static final int NOT_NETWORK = -2;
	public static final int NETWORK_CONNECT_ERROR = -3;//连接不上网络 

	public static final int PARSE_JSON_ERROR = -10;

	public static final String NETWORK_CONNECT_ERROR_TEXT = "网络连接错误！";

}
