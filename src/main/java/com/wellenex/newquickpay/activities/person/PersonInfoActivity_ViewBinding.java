/*
 * Connects PersonInfoActivity's annotated fields to views under the given source view and routes
 * clicks on five views to its onViewClicked; unbind later undoes both. Views needed only for
 * clicks are kept in this object's own fields so unbind can detach their listeners.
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

public class PersonInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the bindings as already
     * cleared.
     */
    private PersonInfoActivity target;

    private View imgHeadView;
    private View llBandMobileView;
    private View llMerNameView;
    private View llNickNameView;
    private View btnNextView;

    public PersonInfoActivity_ViewBinding(final PersonInfoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error quoting this description when the layout lacks the
        // id, so a renamed id breaks ButterKnife.bind in onCreate rather than at the first click.
        view = Utils.findRequiredView(source, R.id.imgHead, "field 'imgHead' and method 'onViewClicked'");
        target.imgHead = Utils.castView(view, R.id.imgHead, "field 'imgHead'", ImageView.class);
        imgHeadView = view;
        // DebouncingOnClickListener drops a click that follows another before the next frame, so a
        // quick double tap on the avatar starts one permission request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Field-only bindings with no listener; findRequiredViewAsType also checks that each view
        // is a TextView.
        target.tvMerName = Utils.findRequiredViewAsType(source, R.id.tvMerName, "field 'tvMerName'", TextView.class);
        target.tvMobileNo = Utils.findRequiredViewAsType(source, R.id.tvMobileNo, "field 'tvMobileNo'", TextView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tvNickname, "field 'tvNickname'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llBandMobile, "field 'llBandMobile' and method 'onViewClicked'");
        target.llBandMobile = Utils.castView(view, R.id.llBandMobile, "field 'llBandMobile'", LinearLayout.class);
        llBandMobileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Click-only: llMerName, llNickName and btnNext have no field in the activity, so only
        // this object holds them, for unbind.
        view = Utils.findRequiredView(source, R.id.llMerName, "method 'onViewClicked'");
        llMerNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llNickName, "method 'onViewClicked'");
        llNickNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnNext, "method 'onViewClicked'");
        btnNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PersonInfoActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgHead = null;
        target.tvMerName = null;
        target.tvMobileNo = null;
        target.tvNickname = null;
        target.llBandMobile = null;

        // The activity's view fields were nulled above; removing each listener then drops the
        // anonymous class that still references the activity.
        imgHeadView.setOnClickListener(null);
        imgHeadView = null;
        llBandMobileView.setOnClickListener(null);
        llBandMobileView = null;
        llMerNameView.setOnClickListener(null);
        llMerNameView = null;
        llNickNameView.setOnClickListener(null);
        llNickNameView = null;
        btnNextView.setOnClickListener(null);
        btnNextView = null;
    }
}
