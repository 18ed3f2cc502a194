// Stand-in for MVCHelper's OnStateChangeListener (com.shizhefei:MVCHelper, not served). All calls
// come on the main thread; result is null when the load failed.
package com.shizhefei.mvc;

public interface OnStateChangeListener<DATA> {

    void onStartRefresh(IDataAdapter<DATA> adapter);

    void onEndRefresh(IDataAdapter<DATA> adapter, DATA result);

    void onStartLoadMore(IDataAdapter<DATA> adapter);

    void onEndLoadMore(IDataAdapter<DATA> adapter, DATA result);
}
