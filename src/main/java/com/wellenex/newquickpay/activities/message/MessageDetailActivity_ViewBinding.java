/*
 * Binds MessageDetailActivity's six annotated view fields to views found under a given root view,
 * and clears them again on unbind.
 */
package com.wellenex.newquickpay.activities.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class MessageDetailActivity_ViewBinding implements Unbinder {
  private MessageDetailActivity target;

  /**
   * Each lookup is required: a missing id or a view of another type fails here, with the field
   * name in the error message.
   */
  public MessageDetailActivity_ViewBinding(MessageDetailActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvIssuedBy = Utils.findRequiredViewAsType(source, R.id.tvIssuedBy, "field 'tvIssuedBy'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.imgBig = Utils.findRequiredViewAsType(source, R.id.imgBig, "field 'imgBig'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageDetailActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so the binding no longer holds the activity.
    this.target = null;

    target.tvTitle = null;
    target.tvIssuedBy = null;
    target.tvTime = null;
    target.imgBig = null;
    target.tvContent = null;
    target.tvAddress = null;
  }
}
