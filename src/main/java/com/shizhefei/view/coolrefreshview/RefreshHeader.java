/*
 * Contract for a refresh header: builds its HeaderView from a Context and reports whether
 * refreshing.
 */
package com.shizhefei.view.coolrefreshview;

import android.content.Context;

public interface RefreshHeader {

	HeaderView createHeaderView(Context context);

	boolean isRefreshing();

}
