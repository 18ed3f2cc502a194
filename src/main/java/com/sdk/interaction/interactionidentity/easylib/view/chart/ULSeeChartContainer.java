/*
 * Lays out chart columns in a row, each a ULSeeChartCols built from one PopupStyle. Each column is
 * also kept in columns so refresh can re-bind all of them.
 */
package com.sdk.interaction.interactionidentity.easylib.view.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.popup.style.PopupStyle;
import camera.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ULSeeChartContainer extends  LinearLayout{
    public int maxCount = 5;
    public List<ULSeeChartCols> columns = new ArrayList<>();
    public ULSeeChartContainer(Context context) {
        super(context);
        initView();
    }

    public ULSeeChartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ULSeeChartContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
    }
    public void addColumn( PopupStyle popupStyle){
        ULSeeChartCols chartCols = new ULSeeChartCols(getContext());
        chartCols.setChartData(popupStyle);
        // Each column gets an equal share of the screen width, not the container's: 1080 pixels
        // with maxCount 5 gives 216 per column.
        LayoutParams  layoutParams = new LayoutParams(DisplayUtils.getScreenWidth(getContext())/maxCount,LayoutParams.MATCH_PARENT);
        addView(chartCols,layoutParams);
        columns.add(chartCols);
    }
    public void addColumns( List<PopupStyle> columns){
        for(PopupStyle column:columns) {
            addColumn(column);
        }
    }
    /**
     * Only columns added afterwards use the new count; existing columns keep their widths.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void refresh() {
        for(int i=0;i<columns.size();i++) {
            ULSeeChartCols col = columns.get(i);
            col.refresh();
        }
    }
}
