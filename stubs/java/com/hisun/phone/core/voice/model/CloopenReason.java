// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: result code of an SDK operation (0 = success).
package com.hisun.phone.core.voice.model;

public class CloopenReason {

	private final int code;
	private final String message;

	public CloopenReason(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getReasonCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public boolean isError() {
		return code != 0;
	}

	@Override
	public String toString() {
		return "CloopenReason[" + code + ", " + message + "]";
	}
}
