/*
 * Looks up the business license screen's views in a given root view, stores them in
 * BusLicenseActivity's fields, and attaches debouncing click listeners. All of these listeners
 * forward to the single target.onViewClicked method, which has to tell the clicks apart by view
 * id. Six views are clickable: province, city, town, validity date, the license image row and the
 * next button. unbind undoes both steps and may run only once per binding; a second call throws
 * IllegalStateException.
 */
package com.wellenex.newquickpay.activities.merchant;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.components.ClearWriteEditText;

public class BusLicenseActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields; it becomes null after unbind, which is how a
   * repeated call is detected.
   */
  private BusLicenseActivity target;

  /**
   * Each of the six View fields keeps a clickable view only so unbind can remove its listener. The
   * region and date views also land in target fields, but llLicenseImg and btnNext are referenced
   * nowhere else.
   */
  private View tvProvinceView;

  private View tvCityView;

  private View tvTownView;

  private View tvValidityDateView;

  private View llLicenseImgView;

  private View btnNextView;

  /**
   * Every lookup fails at once if its id is missing from source or the view has another type, so
   * the layout and the activity fields must change together. The description strings appear only
   * in those error messages.
   */
  public BusLicenseActivity_ViewBinding(final BusLicenseActivity target, View source) {
    this.target = target;

    View view;
    target.imgBusLicense = Utils.findRequiredViewAsType(source, R.id.imgBusLicense, "field 'imgBusLicense'", ImageView.class);
    target.edMerName = Utils.findRequiredViewAsType(source, R.id.edMerName, "field 'edMerName'", ClearWriteEditText.class);
    target.edLegal = Utils.findRequiredViewAsType(source, R.id.edLegal, "field 'edLegal'", ClearWriteEditText.class);
    target.edLicenseNo = Utils.findRequiredViewAsType(source, R.id.edLicenseNo, "field 'edLicenseNo'", ClearWriteEditText.class);
    // One lookup serves both the field and the click handler: the same view is cast to TextView
    // for the field and kept as a plain View in tvProvinceView for unbind.
    view = Utils.findRequiredView(source, R.id.tvProvince, "field 'tvProvince' and method 'onViewClicked'");
    target.tvProvince = Utils.castView(view, R.id.tvProvince, "field 'tvProvince'", TextView.class);
    tvProvinceView = view;
    // The listener forwards the clicked view itself, so onViewClicked receives tvProvince here.
    // The same pattern repeats for city, town and validity date.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCity, "field 'tvCity' and method 'onViewClicked'");
    target.tvCity = Utils.castView(view, R.id.tvCity, "field 'tvCity'", TextView.class);
    tvCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTown, "field 'tvTown' and method 'onViewClicked'");
    target.tvTown = Utils.castView(view, R.id.tvTown, "field 'tvTown'", TextView.class);
    tvTownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edAddressDetail = Utils.findRequiredViewAsType(source, R.id.edAddressDetail, "field 'edAddressDetail'", ClearWriteEditText.class);
    view = Utils.findRequiredView(source, R.id.tvValidityDate, "field 'tvValidityDate' and method 'onViewClicked'");
    target.tvValidityDate = Utils.castView(view, R.id.tvValidityDate, "field 'tvValidityDate'", TextView.class);
    tvValidityDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edPrincipal = Utils.findRequiredViewAsType(source, R.id.edPrincipal, "field 'edPrincipal'", ClearWriteEditText.class);
    target.edPrincipalMobile = Utils.findRequiredViewAsType(source, R.id.edPrincipalMobile, "field 'edPrincipalMobile'", ClearWriteEditText.class);
    target.edCustomerPhone = Utils.findRequiredViewAsType(source, R.id.edCustomerPhone, "field 'edCustomerPhone'", ClearWriteEditText.class);
    target.cbLongDate = Utils.findRequiredViewAsType(source, R.id.cbLongDate, "field 'cbLongDate'", CheckBox.class);
    target.imgClearAddress = Utils.findRequiredViewAsType(source, R.id.imgClearAddress, "field 'imgClearAddress'", ImageView.class);
    // Bound for clicks only; no activity field points at this row, so llLicenseImgView is its only
    // reference here.
    view = Utils.findRequiredView(source, R.id.llLicenseImg, "method 'onViewClicked'");
    llLicenseImgView = view;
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
    // Copied to a local before this.target is cleared, so the activity fields can still be nulled
    // after the binding marks itself unbound.
    BusLicenseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBusLicense = null;
    target.edMerName = null;
    target.edLegal = null;
    target.edLicenseNo = null;
    target.tvProvince = null;
    target.tvCity = null;
    target.tvTown = null;
    target.edAddressDetail = null;
    target.tvValidityDate = null;
    target.edPrincipal = null;
    target.edPrincipalMobile = null;
    target.edCustomerPhone = null;
    target.cbLongDate = null;
    target.imgClearAddress = null;

    // Listeners are removed through the kept views because the activity fields were just nulled
    // and can no longer reach them.
    tvProvinceView.setOnClickListener(null);
    tvProvinceView = null;
    tvCityView.setOnClickListener(null);
    tvCityView = null;
    tvTownView.setOnClickListener(null);
    tvTownView = null;
    tvValidityDateView.setOnClickListener(null);
    tvValidityDateView = null;
    llLicenseImgView.setOnClickListener(null);
    llLicenseImgView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
