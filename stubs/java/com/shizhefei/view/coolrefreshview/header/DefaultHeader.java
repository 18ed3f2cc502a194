// Stand-in for CoolRefreshView's header.DefaultHeader (com.shizhefei:CoolRefreshView, not served):
// a text header built in code that tells the user to pull, to let go, and that it is refreshing.
package com.shizhefei.view.coolrefreshview.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.shizhefei.view.coolrefreshview.HeaderView;
import com.shizhefei.view.coolrefreshview.PullHeader;

public class DefaultHeader implements PullHeader {

    private TextHeaderView headerView;

    @Override
    public HeaderView createHeaderView(Context context) {
        headerView = new TextHeaderView(context);
        return headerView;
    }

    @Override
    public boolean isRefreshing() {
        return headerView != null && headerView.refreshing;
    }

    private static class TextHeaderView extends HeaderView {
        private final TextView textView;
        private boolean refreshing;

        TextHeaderView(Context context) {
            super(context);
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setText("下拉刷新");
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onPull(int distance, int refreshDistance) {
            textView.setText(distance >= refreshDistance ? "松开刷新" : "下拉刷新");
        }

        @Override
        public void onRefreshing() {
            refreshing = true;
            textView.setText("正在刷新...");
        }

        @Override
        public void onReset() {
            refreshing = false;
            textView.setText("下拉刷新");
        }
    }
}
