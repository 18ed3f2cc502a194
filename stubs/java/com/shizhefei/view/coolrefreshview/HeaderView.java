// Stand-in for CoolRefreshView's header view type (com.shizhefei:CoolRefreshView, not served): the
// view a RefreshHeader/PullHeader makes; CoolRefreshView shows it above its content and tells it
// how far the user has pulled.
package com.shizhefei.view.coolrefreshview;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class HeaderView extends FrameLayout {

    public HeaderView(Context context) {
        super(context);
    }

    /**
     * @param distance        how far the content is pulled down, in pixels
     * @param refreshDistance the distance at which letting go starts a refresh (the header height)
     */
    public abstract void onPull(int distance, int refreshDistance);

    public abstract void onRefreshing();

    public abstract void onReset();
}
