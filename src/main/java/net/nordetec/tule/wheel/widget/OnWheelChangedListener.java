/*
 * Callback that receives a wheel view with its old and new values.
 */
package net.nordetec.tule.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
