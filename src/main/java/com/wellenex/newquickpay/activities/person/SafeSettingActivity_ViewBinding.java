/*
 * Connects SafeSettingActivity's five annotated view fields to views under the given source view
 * and routes clicks on six rows and buttons to onViewClicked; unbind reverses both. llUpdate is
 * the only view that is both a field and a click target. llUserInfo, llModifyPsw,
 * llModifyTradePsw, btnExit and llCleanACache are held only by this object so that their listeners
 * can be removed.
 */
package com.wellenex.newquickpay.activities.person;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class SafeSettingActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind uses null to detect a repeated call.
     */
    private SafeSettingActivity target;

    private View llUpdateView;
    private View llUserInfoView;
    private View llModifyPswView;
    private View llModifyTradePswView;
    private View btnExitView;
    private View llCleanACacheView;

    public SafeSettingActivity_ViewBinding(final SafeSettingActivity target, View source) {
        this.target = target;

        View view;
        // Field-only bindings; findRequiredViewAsType fails with the quoted description if the id
        // is missing or the view is not of the requested class.
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
        target.tvMerName = Utils.findRequiredViewAsType(source, R.id.tvMerName, "field 'tvMerName'", TextView.class);
        target.imgHead = Utils.findRequiredViewAsType(source, R.id.imgHead, "field 'imgHead'", ImageView.class);
        // One lookup serves both bindings: the same view fills target.llUpdate and receives the
        // click listener, so the error text names the field and the method.
        view = Utils.findRequiredView(source, R.id.llUpdate, "field 'llUpdate' and method 'onViewClicked'");
        target.llUpdate = Utils.castView(view, R.id.llUpdate, "field 'llUpdate'", LinearLayout.class);
        llUpdateView = view;
        // Each listener is a DebouncingOnClickListener, which drops a second tap arriving before
        // the next frame; a fast double tap on btnExit therefore reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvCurVersion = Utils.findRequiredViewAsType(source, R.id.tvCurVersion, "field 'tvCurVersion'", TextView.class);
        // Click-only rows: the activity has no field for them, so only this object keeps their
        // views.
        view = Utils.findRequiredView(source, R.id.llUserInfo, "method 'onViewClicked'");
        llUserInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llModifyPsw, "method 'onViewClicked'");
        llModifyPswView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llModifyTradePsw, "method 'onViewClicked'");
        llModifyTradePswView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnExit, "method 'onViewClicked'");
        btnExitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llCleanACache, "method 'onViewClicked'");
        llCleanACacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SafeSettingActivity target = this.target;
        // Calling unbind twice throws rather than touching fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are cleared first, then each listener is detached so its
        // anonymous class no longer references the activity.
        target.tvUserName = null;
        target.tvMerName = null;
        target.imgHead = null;
        target.llUpdate = null;
        target.tvCurVersion = null;

        llUpdateView.setOnClickListener(null);
        llUpdateView = null;
        llUserInfoView.setOnClickListener(null);
        llUserInfoView = null;
        llModifyPswView.setOnClickListener(null);
        llModifyPswView = null;
        llModifyTradePswView.setOnClickListener(null);
        llModifyTradePswView = null;
        btnExitView.setOnClickListener(null);
        btnExitView = null;
        llCleanACacheView.setOnClickListener(null);
        llCleanACacheView = null;
    }
}
