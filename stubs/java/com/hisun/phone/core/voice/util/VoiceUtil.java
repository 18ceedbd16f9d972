// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: file name helper.
package com.hisun.phone.core.voice.util;

public class VoiceUtil {

	/** The part after the last dot, or "" when there is none. */
	public static String getExtensionName(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}
}
