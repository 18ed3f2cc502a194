/*
 * A text view that always reports itself focused. TextView runs a marquee only on a focused or
 * selected view, so a marquee-ellipsized line keeps scrolling without holding real focus.
 */
package com.wellenex.newquickpay.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RollTextView extends androidx.appcompat.widget.AppCompatTextView {

    public RollTextView(Context context) {
        super(context);
    }

    public RollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused(){
        return true;
    }
}
