/*
 * Connects MerNewSuccessActivity's two buttons to its onViewClicked through debouncing listeners;
 * no activity fields are bound. unbind detaches both listeners and throws IllegalStateException if
 * the binding was already cleared.
 */
package com.wellenex.newquickpay.activities.merchant;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class MerNewSuccessActivity_ViewBinding implements Unbinder {
  private MerNewSuccessActivity target;

  private View btn1View;

  private View btn2View;

  public MerNewSuccessActivity_ViewBinding(final MerNewSuccessActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn1, "method 'onViewClicked'");
    btn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "method 'onViewClicked'");
    btn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nothing on the activity needs clearing, so target is nulled directly without a local copy;
    // the null marks the binding as spent for the check above.
    target = null;


    btn1View.setOnClickListener(null);
    btn1View = null;
    btn2View.setOnClickListener(null);
    btn2View = null;
  }
}
