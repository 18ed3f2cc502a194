// Stand-in for CoolRefreshView's OnPullListener (com.shizhefei:CoolRefreshView, not served): told
// when the user's pull starts a refresh.
package com.shizhefei.view.coolrefreshview;

public interface OnPullListener {

    void onRefreshing(CoolRefreshView refreshView);
}
