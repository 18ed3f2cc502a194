// Stand-in for CoolRefreshView's PullHeader (com.shizhefei:CoolRefreshView, not served). It is the
// tree's RefreshHeader (createHeaderView / isRefreshing) under the library's public name.
package com.shizhefei.view.coolrefreshview;

public interface PullHeader extends RefreshHeader {
}
