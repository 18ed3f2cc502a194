// Stand-in for MVCHelper's IDataSource (com.shizhefei:MVCHelper, not served): the list's data
// source. MVCHelper calls refresh() and loadMore() on a worker thread and hasMore() on the main one.
package com.shizhefei.mvc;

public interface IDataSource<DATA> {

    DATA refresh() throws Exception;

    DATA loadMore() throws Exception;

    boolean hasMore();
}
