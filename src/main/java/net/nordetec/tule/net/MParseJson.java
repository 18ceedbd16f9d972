/*
 * Static access point for the shared IParseJson; it recreates the Gson implementation if the field
 * is ever null.
 */
package net.nordetec.tule.net;

public class MParseJson {
	static MParseJson mMParseJson;
	static IParseJson mIParseJson = new MGsonParseJson(); //有可能是别的解析 类
	private MParseJson() {
	}
	
	public static IParseJson getParseJson(){
		if (mIParseJson == null) {
			mIParseJson = new MGsonParseJson();
		}
		return mIParseJson;
	}
	
}
