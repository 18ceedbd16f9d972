/*
 * Adapter from AsyncHttpResponseHandler to MMessageCallback. A successful body is decoded to a
 * string and passed on for parsing, and a failure is forwarded with its status code and body text.
 */
package net.nordetec.tule.net;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;

/**
 * 封装 网络请求返回值都为json时的通用类
 */
public class MResponseHandler extends AsyncHttpResponseHandler {
	 MMessageCallback mMessageCallback;
	 String responseContent = null;
	 
	 public MResponseHandler(MMessageCallback messageCallback) {
		mMessageCallback = messageCallback;
	}
	 
	/**
	 * Maps an HttpResponseException to its HTTP status code; anything else, including null, maps
	 * to NETWORK_CONNECT_ERROR.
	 */
	private int getStatus(Throwable error) {
		int status = MInmovationError.NETWORK_CONNECT_ERROR;
		if (error != null) {
			if (error instanceof HttpResponseException) { //服务器异常
			    HttpResponseException exception = (HttpResponseException) error;
			    status = exception.getStatusCode();
			}
		}
		return status;
	}

	/*
	 * 服务器返回响应码失败
	 * (non-Javadoc)
	 * @see com.loopj.android.http.AsyncHttpResponseHandler#onFailure(int, org.apache.http.Header[], byte[], java.lang.Throwable)
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		//统一对所有请求的错误回调 进行处理，这样就不用在每个调用里面 写代码了
		if (mMessageCallback != null) {
			// A null body becomes an empty array, so the callback always gets a non-null string.
			if ( responseBody == null ) {
				responseBody = new byte[0];
			}
			mMessageCallback.onFailure( statusCode, error,new String( responseBody ));
		}
	}
	 
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		// Decodes with the platform default charset and keeps the text in responseContent. The
		// callback is skipped when none was given.
		responseContent = new String(responseBody).toString();
		if (mMessageCallback != null) {
			mMessageCallback.onMessage(statusCode,responseContent); 
		}
	}

}
