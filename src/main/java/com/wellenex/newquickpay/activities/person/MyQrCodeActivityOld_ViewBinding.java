/*
 * Binds the old QR screen's container and image fields and forwards taps on its two share icons to
 * onViewClicked, keeping those two views so unbind can detach their listeners. The share icons are
 * looked up without a field because the activity keeps no reference to them. Lookups fail with the
 * given description if the layout lacks an id, and unbind throws IllegalStateException if called a
 * second time.
 */
package com.wellenex.newquickpay.activities.person;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class MyQrCodeActivityOld_ViewBinding implements Unbinder {
  private MyQrCodeActivityOld target;

  private View imgWxView;

  private View imgQqView;

  public MyQrCodeActivityOld_ViewBinding(final MyQrCodeActivityOld target, View source) {
    this.target = target;

    View view;
    target.llQrCode = Utils.findRequiredViewAsType(source, R.id.llQrCode, "field 'llQrCode'", LinearLayout.class);
    target.imgQrCode = Utils.findRequiredViewAsType(source, R.id.imgQrCode, "field 'imgQrCode'", ImageView.class);
    // The description names only the method, since this view is bound for its click and not stored
    // on the target.
    view = Utils.findRequiredView(source, R.id.imgWx, "method 'onViewClicked'");
    imgWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgQQ, "method 'onViewClicked'");
    imgQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyQrCodeActivityOld target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llQrCode = null;
    target.imgQrCode = null;

    imgWxView.setOnClickListener(null);
    imgWxView = null;
    imgQqView.setOnClickListener(null);
    imgQqView = null;
  }
}
