/*
 * Connects Fragment3's layout to the fragment's view fields and to its single click handler. The
 * constructor looks up each required view by id, stores it in a field after a checked cast, and
 * gives each of the twelve clickable views a debouncing listener that forwards to onViewClicked.
 * Those twelve views are also kept in private fields so that unbind can detach their listeners.
 * unbind clears the fragment's fields and the listeners, and calling it a second time throws.
 */
package com.wellenex.newquickpay.activities.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.components.ClearWriteEditText;

public class Fragment3_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, which is how a repeated unbind is detected.
	 */
	private Fragment3 target;

	private View viewTvQrCodeOk;
	private View viewImgScan;
	private View viewLlMyRWang;
	private View viewLlInstallPlug;
	private View viewLlUserInfo;
	private View viewLlSafeSetting;
	private View viewLlShare;
	private View viewLlPurse;
	private View viewLlMyFee;
	private View viewLlNotice;
	private View viewLlChatWe;
	private View viewLlExpress;

	public Fragment3_ViewBinding(final Fragment3 target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if the id is missing from the layout; the description string
		// names the field and method for that error message.
		view = Utils.findRequiredView(source, R.id.tvQrCodeOk, "field 'tvQrCodeOk' and method 'onViewClicked'");
		target.tvQrCodeOk = Utils.castView(view, R.id.tvQrCodeOk, "field 'tvQrCodeOk'", TextView.class);
		viewTvQrCodeOk = view;
		// Every listener forwards to the same onViewClicked, which tells the views apart by id;
		// the debouncing base class filters out rapid repeated clicks.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.imgScan, "field 'imgScan' and method 'onViewClicked'");
		target.imgScan = Utils.castView(view, R.id.imgScan, "field 'imgScan'", ImageView.class);
		viewImgScan = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.llMyRWang, "field 'llMyRWang' and method 'onViewClicked'");
		target.llMyRWang = Utils.castView(view, R.id.llMyRWang, "field 'llMyRWang'", LinearLayout.class);
		viewLlMyRWang = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// Views without a click handler need no stored reference here; findRequiredViewAsType
		// finds and casts them in one step.
		target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tvMobile, "field 'tvMobile'", TextView.class);
		target.tvMerName = Utils.findRequiredViewAsType(source, R.id.tvMerName, "field 'tvMerName'", TextView.class);
		target.imgHead = Utils.findRequiredViewAsType(source, R.id.imgHead, "field 'imgHead'", ImageView.class);
		target.edActivityCode = Utils.findRequiredViewAsType(source, R.id.edActivityCode, "field 'edActivityCode'", ClearWriteEditText.class);
		target.llActiveView = Utils.findRequiredViewAsType(source, R.id.llActiveView, "field 'llActiveView'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.llInstallPlug, "field 'llInstallPlug' and method 'onViewClicked'");
		target.llInstallPlug = Utils.castView(view, R.id.llInstallPlug, "field 'llInstallPlug'", LinearLayout.class);
		viewLlInstallPlug = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.coolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
		// llUserInfo gets only a listener and no fragment field, since Fragment3 declares no field
		// for it.
		view = Utils.findRequiredView(source, R.id.llUserInfo, "method 'onViewClicked'");
		viewLlUserInfo = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.llSafeSetting, "method 'onViewClicked'");
		viewLlSafeSetting = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.llShare, "method 'onViewClicked'");
		viewLlShare = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.llPurse, "method 'onViewClicked'");
		viewLlPurse = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.llMyFee, "method 'onViewClicked'");
		viewLlMyFee = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.llChatWe, "method 'onViewClicked'");
		viewLlChatWe = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.llNotice, "method 'onViewClicked'");
		viewLlNotice = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.llExpress, "method 'onViewClicked'");
		viewLlExpress = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
	}

	@Override
	public void unbind() {
		Fragment3 target = this.target;
		// A second unbind finds target already null and fails fast instead of touching cleared
		// views.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.tvQrCodeOk = null;
		target.imgScan = null;
		target.llMyRWang = null;
		target.tvMobile = null;
		target.tvMerName = null;
		target.imgHead = null;
		target.edActivityCode = null;
		target.llActiveView = null;
		target.llInstallPlug = null;
		target.coolRefreshView = null;

		// Each listener is removed before its reference is dropped, so the view no longer holds a
		// listener that points back at the fragment.
		viewTvQrCodeOk.setOnClickListener(null);
		viewTvQrCodeOk = null;
		viewImgScan.setOnClickListener(null);
		viewImgScan = null;
		viewLlMyRWang.setOnClickListener(null);
		viewLlMyRWang = null;
		viewLlInstallPlug.setOnClickListener(null);
		viewLlInstallPlug = null;
		viewLlUserInfo.setOnClickListener(null);
		viewLlUserInfo = null;
		viewLlSafeSetting.setOnClickListener(null);
		viewLlSafeSetting = null;
		viewLlShare.setOnClickListener(null);
		viewLlShare = null;
		viewLlPurse.setOnClickListener(null);
		viewLlPurse = null;
		viewLlMyFee.setOnClickListener(null);
		viewLlMyFee = null;
		viewLlChatWe.setOnClickListener(null);
		viewLlChatWe = null;
		viewLlNotice.setOnClickListener(null);
		viewLlNotice = null;
		viewLlExpress.setOnClickListener(null);
		viewLlExpress = null;
	}
}
