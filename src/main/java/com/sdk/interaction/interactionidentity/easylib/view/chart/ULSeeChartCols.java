/*
 * Shows one chart column: an inflated item with a rotating drawing view and a caption. It is bound
 * from a PopupStyle whose backgroundColor, margin, width and title fields drive the color,
 * rotation, maximum and text.
 */
package com.sdk.interaction.interactionidentity.easylib.view.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.popup.style.PopupStyle;

import com.sdk.interaction.interactionidentity.R;

public class ULSeeChartCols extends FrameLayout {
    public PopupStyle chartData;
    public DrawRoateView rotateView;
    public TextView bottomText;


    public ULSeeChartCols(Context context) {
        super(context);
        initView();
    }

    public ULSeeChartCols(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ULSeeChartCols(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view  = LayoutInflater.from(getContext()).inflate(R.layout.item_chart_item,null,false);
        rotateView = view.findViewById(R.id.drawRoateView);
        bottomText =  view.findViewById(R.id.bottomTextView);
        addView(view);
    }
    /**
     * Does nothing before the first setChartData call.
     */
    public void refresh(){
        if(chartData!=null) {
            setChartData(chartData);
        }
    }
    /**
     * Keeps the style so refresh can reapply it. Color.parseColor throws IllegalArgumentException
     * if backgroundColor is not a color string, and a null title shows as the text null.
     */
    public void setChartData(PopupStyle chartData) {
        this.chartData = chartData;
        rotateView.setColor(Color.parseColor(chartData.backgroundColor));
        rotateView.setRoate(chartData.margin);
        rotateView.setMax(chartData.width);
        rotateView.invalidate();
        bottomText.setText(""+chartData.title);
    }
}
