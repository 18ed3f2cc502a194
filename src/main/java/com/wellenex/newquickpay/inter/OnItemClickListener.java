package com.wellenex.newquickpay.inter;

import android.view.View;

/**
 * Click on one item of a list: the clicked view, the item and its position.
 */
public interface OnItemClickListener<T> {
    /**
     * Called with the clicked view and the entry found at position.
     */
    void onClick(View view, T item, int position);
}
