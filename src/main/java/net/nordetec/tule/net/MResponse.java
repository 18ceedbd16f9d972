/*
 * Response base type; MMessageCallback fills a subclass by calling parseResponse with the JSON
 * text.
 */
package net.nordetec.tule.net;

/** 
 * json 返回基类
 */
public abstract class MResponse {
	
	protected abstract  void parseResponse(String jsonStr);
	
}
