// Stand-in for MVCHelper-CoolRefresh's MVCCoolHelper (com.shizhefei, not served): an MVCHelper
// driven by a CoolRefreshView. Pulling the view refreshes; the header shows while a refresh runs.
package com.shizhefei.mvc;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;

public class MVCCoolHelper<DATA> extends MVCHelper<DATA> {

    private final CoolRefreshView refreshView;
    /** True while this helper itself shows the header, so the pull listener does not refresh twice. */
    private boolean showingHeader;

    public MVCCoolHelper(CoolRefreshView refreshView) {
        super(refreshView.getContentView(), refreshView.getContentView());
        this.refreshView = refreshView;
        refreshView.addOnPullListener(view -> {
            if (!showingHeader) {
                refresh();
            }
        });
    }

    @Override
    protected void onRefreshStarted() {
        showingHeader = true;
        refreshView.setRefreshing(true);
        showingHeader = false;
    }

    @Override
    protected void onRefreshFinished() {
        refreshView.setRefreshing(false);
    }
}
