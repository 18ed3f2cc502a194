// Stand-in for MVCHelper (com.shizhefei:MVCHelper, not served): runs an IDataSource off the main
// thread and hands each page to an IDataAdapter, showing the loading/empty/failed states through
// the global ILoadViewFactory. A RecyclerView content view gets the adapter set on it and loads the
// next page when scrolled to its end.
package com.shizhefei.mvc;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.Callable;
import java.util.function.BiConsumer;

public class MVCHelper<DATA> {

    private static ILoadViewFactory loadViewFactory;

    private final View contentView;
    private final ILoadViewFactory.ILoadView loadView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IDataSource<DATA> dataSource;
    private IDataAdapter<DATA> dataAdapter;
    private OnStateChangeListener<DATA> onStateChangeListener;
    private boolean hasMoreData;
    private boolean loading;
    /** Counts requests; an answer whose number is no longer current is dropped. */
    private int requestId;

    /**
     * @param contentView the list (its adapter is set here when it is a RecyclerView)
     * @param switchView  the view the loading/empty/failed states stand in for
     */
    public MVCHelper(View contentView, View switchView) {
        this.contentView = contentView;
        loadView = loadViewFactory == null ? null : loadViewFactory.madeLoadView();
        if (loadView != null) {
            loadView.init(switchView, v -> refresh());
        }
        if (contentView instanceof RecyclerView) {
            ((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    public static void setLoadViewFractory(ILoadViewFactory factory) {
        loadViewFactory = factory;
    }

    public void setDataSource(IDataSource<DATA> dataSource) {
        this.dataSource = dataSource;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAdapter(IDataAdapter<DATA> adapter) {
        this.dataAdapter = adapter;
        if (contentView instanceof RecyclerView && adapter instanceof RecyclerView.Adapter) {
            ((RecyclerView) contentView).setAdapter((RecyclerView.Adapter) adapter);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener<DATA> listener) {
        this.onStateChangeListener = listener;
    }

    /** Loads the first page again; a load still running is dropped. */
    public void refresh() {
        if (dataSource == null || dataAdapter == null) {
            onRefreshFinished();
            return;
        }
        final int id = ++requestId;
        loading = true;
        if (onStateChangeListener != null) {
            onStateChangeListener.onStartRefresh(dataAdapter);
        }
        if (dataAdapter.isEmpty()) {
            if (loadView != null) {
                loadView.showLoading();
            }
        } else {
            onRefreshStarted();
        }
        final IDataSource<DATA> source = dataSource;
        load(id, source::refresh, this::endRefresh);
    }

    private void endRefresh(DATA result, Exception error) {
        loading = false;
        onRefreshFinished();
        if (result == null) {
            showFailure(error);
        } else {
            dataAdapter.notifyDataChanged(result, true);
            hasMoreData = dataSource.hasMore();
            if (loadView != null) {
                if (dataAdapter.isEmpty()) {
                    loadView.showEmpty();
                } else {
                    loadView.restore();
                }
            }
        }
        if (onStateChangeListener != null) {
            onStateChangeListener.onEndRefresh(dataAdapter, result);
        }
    }

    /** Loads the next page when the source has one and nothing is loading. */
    public void loadMore() {
        if (loading || !hasMoreData || dataSource == null || dataAdapter == null) {
            return;
        }
        final int id = ++requestId;
        loading = true;
        if (onStateChangeListener != null) {
            onStateChangeListener.onStartLoadMore(dataAdapter);
        }
        final IDataSource<DATA> source = dataSource;
        load(id, source::loadMore, this::endLoadMore);
    }

    /** Runs the work off the main thread and hands its data (or null and the error) to end, unless a newer load began. */
    private void load(int id, Callable<DATA> work, BiConsumer<DATA, Exception> end) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            DATA data = null;
            Exception error = null;
            try {
                data = work.call();
            } catch (Exception e) {
                error = e;
            }
            final DATA result = data;
            final Exception failure = error;
            mainHandler.post(() -> {
                if (id == requestId) {
                    end.accept(result, failure);
                }
            });
        });
    }

    private void endLoadMore(DATA result, Exception error) {
        loading = false;
        if (result == null) {
            if (loadView != null) {
                loadView.tipFail(error);
            }
        } else {
            dataAdapter.notifyDataChanged(result, false);
            hasMoreData = dataSource.hasMore();
        }
        if (onStateChangeListener != null) {
            onStateChangeListener.onEndLoadMore(dataAdapter, result);
        }
    }

    private void showFailure(Exception error) {
        if (loadView == null) {
            return;
        }
        if (dataAdapter.isEmpty()) {
            loadView.showFail(error);
        } else {
            loadView.tipFail(error);
        }
    }

    /** Drops any answer still on its way; call when the screen goes away. */
    public void destory() {
        requestId++;
        loading = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** A refresh with data on screen began (MVCCoolHelper shows the pull header). */
    protected void onRefreshStarted() {
    }

    /** A refresh ended or could not start (MVCCoolHelper hides the pull header). */
    protected void onRefreshFinished() {
    }
}
