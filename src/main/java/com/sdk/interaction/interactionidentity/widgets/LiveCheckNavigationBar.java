/*
 * Vertical bar showing the current liveness step as one centred TextView, with the icon above the
 * instruction. A step is built with getNavigationStep and shown with goNext, which also appends it
 * to a list whose size serves as the step count. reset clears both the list and the display.
 */
package com.sdk.interaction.interactionidentity.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ulsee.sdk.actionlive.LivenessType;

import java.util.ArrayList;
import java.util.List;

/**
 * 活体检测步骤提示：显示当前动作的图标和说明，记录已进行的步数
 */
public class LiveCheckNavigationBar extends LinearLayout {

    /**
     * Holder for one step; this class stores type but never reads it.
     */
    public static class NavigationStep {
        public LivenessType type;
        public int icon;
        public String instruction;
        public boolean highlight;
    }

    public List<NavigationStep> steps = new ArrayList<NavigationStep>();
    public TextView stepView;

    public LiveCheckNavigationBar(Context context) {
        this(context, null);
    }

    public LiveCheckNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        stepView = new TextView(context);
        stepView.setGravity(Gravity.CENTER);
        stepView.setTextSize(20);
        stepView.setTextColor(Color.parseColor("#333333"));
        addView(stepView);
    }

    /**
     * Only builds the step; nothing is shown or counted until the step is passed to goNext.
     */
    public NavigationStep getNavigationStep(LivenessType type, int icon, String instruction, boolean highlight) {
        NavigationStep step = new NavigationStep();
        step.type = type;
        step.icon = icon;
        step.instruction = instruction;
        step.highlight = highlight;
        return step;
    }

    public void goNext(NavigationStep step) {
        // Every shown step is kept, repeats included, so getStepCount equals the number of goNext
        // calls since the last reset.
        steps.add(step);
        // icon is a drawable resource id placed above the text; 0 means no icon, which is how
        // reset clears it.
        stepView.setCompoundDrawablesWithIntrinsicBounds(0, step.icon, 0, 0);
        // Highlighted steps render bold, and the others are set back to normal so bold does not
        // carry over from the previous step.
        stepView.setTypeface(null, step.highlight ? Typeface.BOLD : Typeface.NORMAL);
        stepView.setText(step.instruction);
    }

    public int getStepCount() {
        return steps.size();
    }

    public void reset() {
        steps.clear();
        stepView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        stepView.setText("");
    }
}
