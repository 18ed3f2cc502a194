/*
 * Binds the five view fields of a message-list row holder to the views found by id in that row,
 * and unbinds them again. Each lookup fails at once if a view is missing or has the wrong type.
 * unbind can run only once: it nulls every field and throws on a second call.
 */
package com.wellenex.newquickpay.mvc.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class MessageListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held so unbind can reach the same holder; null means the bindings are already cleared.
   */
  private MessageListAdapter.ViewHolder target;

  public MessageListAdapter$ViewHolder_ViewBinding(MessageListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.imgNewMsg = Utils.findRequiredViewAsType(source, R.id.imgNewMsg, "field 'imgNewMsg'", ImageView.class);
  }

  @Override
  public void unbind() {
    MessageListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.tvTitle = null;
    target.tvTip = null;
    target.tvTime = null;
    target.imgNewMsg = null;
  }
}
