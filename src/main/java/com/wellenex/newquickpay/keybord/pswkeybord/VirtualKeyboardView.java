/*
 * Builds the keypad in code: a 收起 bar over a three-column GridView whose KeyBoardAdapter reads
 * valueList. PasswordView reads clicks from the grid and key text from valueList by position, so
 * the list's order is the keypad's layout.
 */
package com.wellenex.newquickpay.keybord.pswkeybord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellenex.newquickpay.adapter.KeyBoardAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Digit keypad for PasswordView: a "back" bar that closes it above a grid of 1-9, an empty grey
 * key, 0 and delete (KeyBoardAdapter draws entries 9 and 11 that way).
 */
public class VirtualKeyboardView extends LinearLayout {

    private final TextView layoutBack;
    private final GridView gridView;
    private final ArrayList<Map<String, String>> valueList = new ArrayList<>();

    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        layoutBack = new TextView(context);
        layoutBack.setText("收起");
        layoutBack.setGravity(Gravity.CENTER);
        addView(layoutBack, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 1; i <= 12; i++) {
            Map<String, String> map = new HashMap<>();
            // With i from 1 to 12, the list fills positions 0 to 11. Digits 1-9 sit at positions
            // 0-8, an empty name at 9 (i = 10), 0 at 10 (i = 11) and an empty name at 11 (i = 12).
            map.put("name", i < 10 ? String.valueOf(i) : i == 11 ? "0" : "");
            valueList.add(map);
        }
        gridView = new GridView(context);
        // Twelve entries in three columns give four rows, which puts 0 between the two blank keys.
        gridView.setNumColumns(3);
        gridView.setAdapter(new KeyBoardAdapter(context, valueList));
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getLayoutBack() {
        return layoutBack;
    }

    public GridView getGridView() {
        return gridView;
    }

    public ArrayList<Map<String, String>> getValueList() {
        return valueList;
    }
}
