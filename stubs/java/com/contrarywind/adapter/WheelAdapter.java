// Stand-in for WheelView's WheelAdapter (com.contrarywind:wheelview, not served): the items of one
// wheel.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
