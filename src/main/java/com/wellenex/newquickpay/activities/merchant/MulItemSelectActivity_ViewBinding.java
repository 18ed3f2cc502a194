/*
 * Butter Knife binding for MulItemSelectActivity. The constructor looks up both RecyclerViews in
 * the given root view and assigns them to the activity, failing if either is missing or has
 * another type. unbind clears them.
 */
package com.wellenex.newquickpay.activities.merchant;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class MulItemSelectActivity_ViewBinding implements Unbinder {
  private MulItemSelectActivity target;

  public MulItemSelectActivity_ViewBinding(MulItemSelectActivity target, View source) {
    this.target = target;

    target.recyclerViewLeft = Utils.findRequiredViewAsType(source, R.id.recyclerViewLeft, "field 'recyclerViewLeft'", RecyclerView.class);
    target.recyclerViewRight = Utils.findRequiredViewAsType(source, R.id.recyclerViewRight, "field 'recyclerViewRight'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MulItemSelectActivity target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewLeft = null;
    target.recyclerViewRight = null;
  }
}
