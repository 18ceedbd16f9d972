package com.belvovel.view;

/**
 * Callbacks a message view raises: item taps, bottom-bar hiding, sending text and loading more.
 */
public interface MessageViewListener {

    public void onItemClickListener(int position, String item);

    public void onHiderBottomBar();

    public void onMessageSend(String text);

    public void onLoadMore();
}
