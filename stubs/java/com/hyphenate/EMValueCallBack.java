// Stand-in for the Hyphenate chat SDK, not the real SDK: result of an operation that yields a value.
package com.hyphenate;

public interface EMValueCallBack<T> {

	void onSuccess(T value);

	void onError(int error, String errorMsg);
}
