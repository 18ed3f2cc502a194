// Stand-in for MVCHelper's IDataAdapter (com.shizhefei:MVCHelper, not served): receives each loaded
// page on the main thread.
package com.shizhefei.mvc;

public interface IDataAdapter<DATA> {

    void notifyDataChanged(DATA data, boolean isRefresh);

    boolean isEmpty();
}
