// Stand-in for CoolRefreshView's header.MaterialHeader (com.shizhefei:CoolRefreshView, not
// served): a round progress indicator built in code; it fades in as the user pulls and spins while
// refreshing.
package com.shizhefei.view.coolrefreshview.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.shizhefei.view.coolrefreshview.HeaderView;
import com.shizhefei.view.coolrefreshview.PullHeader;

public class MaterialHeader implements PullHeader {

    private ProgressHeaderView headerView;

    /** The header view itself is made later, with the CoolRefreshView's context. */
    public MaterialHeader(Context context) {
    }

    @Override
    public HeaderView createHeaderView(Context context) {
        headerView = new ProgressHeaderView(context);
        return headerView;
    }

    @Override
    public boolean isRefreshing() {
        return headerView != null && headerView.refreshing;
    }

    private static class ProgressHeaderView extends HeaderView {
        private final ProgressBar progressBar;
        private boolean refreshing;

        ProgressHeaderView(Context context) {
            super(context);
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            progressBar.setAlpha(0f);
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        @Override
        public void onPull(int distance, int refreshDistance) {
            float fraction = refreshDistance > 0 ? Math.min(1f, (float) distance / refreshDistance) : 1f;
            progressBar.setAlpha(fraction);
            progressBar.setRotation(fraction * 360f);
        }

        @Override
        public void onRefreshing() {
            refreshing = true;
            progressBar.setAlpha(1f);
        }

        @Override
        public void onReset() {
            refreshing = false;
            progressBar.setAlpha(0f);
        }
    }
}
