package net.nordetec.tule.net.api;

import net.nordetec.tule.net.MInmovationError;

/**
 * Holds the string result code "1" that marks a successful request, next to what MInmovationError
 * declares.
 */
public interface ReponseCode extends MInmovationError {

	/**
	 * 请求成功
	 */
	public static final String SUCCESS = "1";

}
