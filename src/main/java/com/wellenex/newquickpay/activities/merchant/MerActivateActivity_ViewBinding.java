/*
 * Binds MerActivateActivity's code field and wires the scan icon and next button to its
 * onViewClicked through debouncing listeners. unbind clears the field, detaches both listeners and
 * drops its references, and it throws if called a second time.
 */
package com.wellenex.newquickpay.activities.merchant;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class MerActivateActivity_ViewBinding implements Unbinder {
  private MerActivateActivity target;

  /**
   * Kept only so unbind can detach listeners; neither of these views has a field in the activity.
   */
  private View imgScanView;

  private View btnNextView;

  public MerActivateActivity_ViewBinding(final MerActivateActivity target, View source) {
    this.target = target;

    View view;
    target.edMerchant = Utils.findRequiredViewAsType(source, R.id.edMerchant, "field 'edMerchant'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgScan, "method 'onViewClicked'");
    imgScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'onViewClicked'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the field be cleared after this.target is nulled to mark the binding as
    // spent.
    MerActivateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edMerchant = null;

    imgScanView.setOnClickListener(null);
    imgScanView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
