/*
 * Supplies wheel items as strings by index, with an item count and a maximum length.
 */
package net.nordetec.tule.wheel.widget;

public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
