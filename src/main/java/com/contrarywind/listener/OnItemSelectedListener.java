/*
 * Callback that receives the index of the item chosen when the wheel changes items.
 */
package com.contrarywind.listener;

/**
 * 监听器，切换view item的时候，调用相应方法
 */
public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
