/*
 * Binds Fragment1's seven view fields and sends clicks on four layout entries to its
 * onViewClicked. Those entries are kept in an array so unbind can clear their listeners; unbind
 * may run only once.
 */
package com.wellenex.newquickpay.activities.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.wellenex.newquickpay.R;

public class Fragment1_ViewBinding implements Unbinder {
	private Fragment1 target;
	/**
	 * Holds the clickable views in the same order as ids in the constructor.
	 */
	private View[] clickViews;

	public Fragment1_ViewBinding(final Fragment1 target, View source) {
		this.target = target;
		target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.coolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
		target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
		target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
		target.tvTodayAmount = Utils.findRequiredViewAsType(source, R.id.tvTodayAmount, "field 'tvTodayAmount'", TextView.class);
		target.tvWeekAmount = Utils.findRequiredViewAsType(source, R.id.tvWeekAmount, "field 'tvWeekAmount'", TextView.class);
		target.tvMonthAmount = Utils.findRequiredViewAsType(source, R.id.tvMonthAmount, "field 'tvMonthAmount'", TextView.class);
		target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
		// An id added here but missing from the switch in onViewClicked gets a listener whose
		// clicks do nothing.
		int[] ids = {R.id.llGather, R.id.llBill, R.id.llStatistics, R.id.llMessage};
		clickViews = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
			// Every entry gets a debouncing listener calling the same method; the fragment tells
			// them apart by view id.
			clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onViewClicked(p0);
				}
			});
		}
	}

	@Override
	public void unbind() {
		Fragment1 target = this.target;
		// Calling unbind twice throws, since target is already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.coolRefreshView = null;
		target.imgBanner = null;
		target.tvTotalAmount = null;
		target.tvTodayAmount = null;
		target.tvWeekAmount = null;
		target.tvMonthAmount = null;
		target.tvMessage = null;
		for (View view : clickViews) {
			view.setOnClickListener(null);
		}
		clickViews = null;
	}
}
