/*
 * Base callback that parses a response body into its MResponse and then hands that object to
 * onMessage. Subclasses override onMessage and onFailure, which are empty by default.
 */
package net.nordetec.tule.net;

import com.inmovation.tools.LogUtil;

/** 
 * 消息回调
 */
public class MMessageCallback {
	
	MResponse mResponse;
	public MMessageCallback( MResponse mResponse) {
		this.mResponse = mResponse;
	}
	
	public MMessageCallback( MResponse mResponse,String responseClass) {
		this.mResponse = mResponse;
	}
	
	 
	/**
	 * 只有成功才走这个回调
	 */
	public void onMessage(MResponse message) {
		
	}
	
	/**
	 * 失败 回调 带有错误消息
	 */
	public void onFailure(int errorCode, Throwable error, String content) {
		// This forwarding means a subclass that overrides only the two-argument form still
		// receives every failure.
		onFailure(errorCode, error);
	}
	
	
	/**
	 * 失败 回调不带消息
	 */
	public void onFailure(int errorCode, Throwable error) {
		
	}
	
	public void onMessage(int code,String json){
		LogUtil.e("debug", "content:"+json);
		try {
			mResponse.parseResponse(json); //处理json
			onMessage(mResponse);
			
			
		} catch (Exception e) {
			e.printStackTrace();
			// Errors thrown by a subclass's onMessage(MResponse) are caught here as well and
			// reported as PARSE_JSON_ERROR.
			onFailure(MInmovationError.PARSE_JSON_ERROR, e, "数据解析错误");
		}
		
	}

}
