/*
 * Connects UploadPhotoActivity's annotated fields to views found in a layout. It routes clicks on
 * the photo frame, the three region labels and the Next button to onViewClicked. The constructor
 * looks up each view by id, fails when a required one is absent, and keeps the clickable views in
 * fields so that unbind can detach their listeners. unbind clears the activity's fields and these
 * references, and it may run only once.
 */
package com.wellenex.newquickpay.activities.merchant;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.components.ClearWriteEditText;

public class UploadPhotoActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second call is detected.
   */
  private UploadPhotoActivity target;

  private View takePhotoView;

  private View provinceView;

  private View cityView;

  private View townView;

  private View nextView;

  /**
   * findRequiredView throws when the id is not found under source, naming the field or method in
   * its message.
   */
  public UploadPhotoActivity_ViewBinding(final UploadPhotoActivity target, View source) {
    this.target = target;

    View view;
    target.imgBusLicense = Utils.findRequiredViewAsType(source, R.id.imgBusLicense, "field 'imgBusLicense'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.llTakePhoto, "field 'llTakePhoto' and method 'onViewClicked'");
    target.llTakePhoto = Utils.castView(view, R.id.llTakePhoto, "field 'llTakePhoto'", FrameLayout.class);
    takePhotoView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a double tap
    // does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edMerName = Utils.findRequiredViewAsType(source, R.id.edMerName, "field 'edMerName'", ClearWriteEditText.class);
    view = Utils.findRequiredView(source, R.id.tvProvince, "field 'tvProvince' and method 'onViewClicked'");
    target.tvProvince = Utils.castView(view, R.id.tvProvince, "field 'tvProvince'", TextView.class);
    provinceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCity, "field 'tvCity' and method 'onViewClicked'");
    target.tvCity = Utils.castView(view, R.id.tvCity, "field 'tvCity'", TextView.class);
    cityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTown, "field 'tvTown' and method 'onViewClicked'");
    target.tvTown = Utils.castView(view, R.id.tvTown, "field 'tvTown'", TextView.class);
    townView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edAddressDetail = Utils.findRequiredViewAsType(source, R.id.edAddressDetail, "field 'edAddressDetail'", ClearWriteEditText.class);
    target.edMobileNo = Utils.findRequiredViewAsType(source, R.id.edMobileNo, "field 'edMobileNo'", ClearWriteEditText.class);
    target.imgClearAddress = Utils.findRequiredViewAsType(source, R.id.imgClearAddress, "field 'imgClearAddress'", ImageView.class);
    // btnNext has no field in the activity, so only its listener is bound.
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'onViewClicked'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UploadPhotoActivity target = this.target;
    // A second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBusLicense = null;
    target.llTakePhoto = null;
    target.edMerName = null;
    target.tvProvince = null;
    target.tvCity = null;
    target.tvTown = null;
    target.edAddressDetail = null;
    target.edMobileNo = null;
    target.imgClearAddress = null;

    // Removing each listener drops the reference it holds to the activity.
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
    provinceView.setOnClickListener(null);
    provinceView = null;
    cityView.setOnClickListener(null);
    cityView = null;
    townView.setOnClickListener(null);
    townView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
