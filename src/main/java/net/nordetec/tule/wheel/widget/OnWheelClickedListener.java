/*
 * Callback that receives a wheel view and the index of the clicked item.
 */
package net.nordetec.tule.wheel.widget;

public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
