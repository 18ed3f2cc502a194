// Stand-in for MVCHelper's ILoadViewFactory (com.shizhefei:MVCHelper, not served): makes the view
// that shows the loading, empty and failed states of a list (set with MVCHelper.setLoadViewFractory).
package com.shizhefei.mvc;

import android.view.View;

public interface ILoadViewFactory {

    ILoadView madeLoadView();

    interface ILoadView {

        /**
         * switchView is the list (or page) the states stand in for; onClickRefreshListener reloads.
         */
        void init(View switchView, View.OnClickListener onClickRefreshListener);

        void showLoading();

        void showFail(Exception e);

        void showEmpty();

        /** A failure while data is already shown: the data stays, only a hint is given. */
        void tipFail(Exception e);

        /** Shows the switch view again. */
        void restore();
    }
}
