/*
 * Gives the MVC list library a load view that swaps the list for one centred TextView while
 * loading, when the list is empty, or when loading fails. restore swaps the list back. The loading
 * tip is not clickable; the empty and fail tips run the library's refresh listener.
 */
package com.wellenex.newquickpay.mvc;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.mvc.ILoadViewFactory;
import com.wellenex.newquickpay.util.Logger;
import com.wellenex.newquickpay.util.ToastUtils;

/**
 * 列表状态视图：加载中、无数据、加载失败时用一行提示文字替换列表，点击提示重新加载。
 * Registered once in PosApplication with MVCHelper.setLoadViewFractory.
 */
public class MvcHandler implements ILoadViewFactory {

    @Override
    public ILoadView madeLoadView() {
        // Each call makes a new TipLoadView, so each list keeps its own tip view and state.
        return new TipLoadView();
    }

    private static class TipLoadView implements ILoadView {
        private View contentView;
        private TextView tipView;
        private View.OnClickListener onClickRefreshListener;

        @Override
        public void init(View switchView, View.OnClickListener onClickRefreshListener) {
            this.contentView = switchView;
            this.onClickRefreshListener = onClickRefreshListener;
        }

        @Override
        public void showLoading() {
            showTip("加载中...", null);
        }

        @Override
        public void showFail(Exception e) {
            Logger.logError("列表加载失败", e);
            showTip("加载失败，点击重试", onClickRefreshListener);
        }

        @Override
        public void showEmpty() {
            showTip("暂无数据", onClickRefreshListener);
        }

        @Override
        public void tipFail(Exception e) {
            Logger.logError("列表加载失败", e);
            ToastUtils.showShortToast(contentView.getContext(), "加载失败，请稍后重试");
        }

        @Override
        public void restore() {
            // Before any tip has been shown, tipView is null. Once the list is back, tipView is
            // detached. In both cases swap leaves the layout unchanged.
            swap(tipView, contentView);
        }

        private void showTip(String text, View.OnClickListener listener) {
            // Before init there is no list to swap out, so nothing is shown.
            if (contentView == null) {
                return;
            }
            // The tip view is made once and then reused, so later calls only change its text and
            // listener.
            if (tipView == null) {
                tipView = new TextView(contentView.getContext());
                tipView.setGravity(Gravity.CENTER);
            }
            tipView.setText(text);
            tipView.setOnClickListener(listener);
            tipView.setClickable(listener != null);
            // When the tip is already in place, the list has no parent, so swap returns and only
            // the tip's text and listener change.
            swap(contentView, tipView);
        }

        /**
         * Puts {@code to} where {@code from} stands in its parent, with the same layout params. Does
         * nothing when {@code from} is not shown.
         */
        private static void swap(View from, View to) {
            if (from == null || !(from.getParent() instanceof ViewGroup)) {
                return;
            }
            ViewGroup parent = (ViewGroup) from.getParent();
            int index = parent.indexOfChild(from);
            parent.removeViewAt(index);
            // The translation is carried over so the replacement sits at the same offset the
            // replaced view had.
            to.setTranslationY(from.getTranslationY());
            parent.addView(to, index, from.getLayoutParams());
        }
    }
}
