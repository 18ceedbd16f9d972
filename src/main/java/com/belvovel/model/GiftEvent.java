/*
 * Wraps one MessageContent so it can be passed around as a single event object.
 */
package com.belvovel.model;

public class GiftEvent {
    private MessageContent mMsg;

    public GiftEvent(MessageContent msg) {
        mMsg = msg;
    }

    public MessageContent getmMsg() {
        return mMsg;
    }

    public void setmMsg(MessageContent mMsg) {
        this.mMsg = mMsg;
    }
}
