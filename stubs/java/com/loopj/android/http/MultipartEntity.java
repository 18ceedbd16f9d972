// Opens loopj 1.4.6's package-private SimpleMultipartEntity to MInmovationClient; it adds nothing of its own.
package com.loopj.android.http;

public class MultipartEntity extends SimpleMultipartEntity {

	public MultipartEntity(ResponseHandlerInterface progressHandler) {
		super(progressHandler);
	}
}
