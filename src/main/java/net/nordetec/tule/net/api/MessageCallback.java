/*
 * A response callback that casts each MResponse to BaseReponse and passes it to an overload that
 * subclasses override.
 */
package net.nordetec.tule.net.api;

import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.net.MMessageCallback;
import net.nordetec.tule.net.MResponse;

public class MessageCallback extends MMessageCallback {
	/**
	 * proId and obj are public slots the constructors fill for callers to read back.
	 */
	public String proId;

	public Object obj;

	public MessageCallback() {
		super(new BaseReponse());
	}

	public MessageCallback(Object obj) {
		super(new BaseReponse());
		this.obj = obj;
	}

	public MessageCallback(Object obj, String proId) {
		super(new BaseReponse());
		this.proId = proId;
		this.obj = obj;
	}

	public MessageCallback(MResponse response) {
		super(response);
	}

	@Override
	public void onMessage(MResponse response) {
		super.onMessage(response);
		// The cast picks the BaseReponse overload at compile time. Without it, this call would
		// invoke this same method again and recurse. The delivered response must be a BaseReponse,
		// or the cast throws.
		onMessage((BaseReponse) response);
	}

	public void onMessage(BaseReponse response) {

	}
}
