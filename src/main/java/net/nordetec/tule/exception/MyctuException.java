/*
 * Checked exception whose message-only constructor prepends the tag directly to the text, while
 * the message-and-cause constructor also logs both through LogUtil.
 */
package net.nordetec.tule.exception;

import com.inmovation.tools.LogUtil;

public class MyctuException extends Exception {
	private static final long serialVersionUID = -6882730788130956899L;
	private static final String TAG="MyctuException";
	
	public MyctuException() {
		super();
	}
	
	public MyctuException(String msg) {
		super(TAG+msg);
	}
	
	public MyctuException(Throwable cause){
		super(cause);
	}
	
	public MyctuException(String msg,Throwable cause) {
		super(msg,cause);
		
		LogUtil.e(TAG, msg, cause);
	}
}
