/*
 * Pair of callbacks marking when a wheel view's scrolling starts and when it finishes.
 */
package net.nordetec.tule.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
