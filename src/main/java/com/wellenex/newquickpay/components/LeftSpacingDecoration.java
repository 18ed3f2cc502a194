/*
 * An item decoration that adds a fixed left inset before the first item of a RecyclerView only.
 */
package com.wellenex.newquickpay.components;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LeftSpacingDecoration extends RecyclerView.ItemDecoration {

    private int leftOffset;

    public LeftSpacingDecoration(int offset) {
        leftOffset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only adapter position 0 is inset. Views without an adapter position (-1) and every later
        // item get no offset.
        if (position == 0) {
            outRect.left = leftOffset;
        }
    }
}
