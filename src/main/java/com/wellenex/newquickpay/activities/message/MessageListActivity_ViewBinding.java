/*
 * Binds MessageListActivity's RecyclerView and CoolRefreshView fields from a root view and nulls
 * them on unbind.
 */
package com.wellenex.newquickpay.activities.message;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.wellenex.newquickpay.R;

public class MessageListActivity_ViewBinding implements Unbinder {
  private MessageListActivity target;

  public MessageListActivity_ViewBinding(MessageListActivity target, View source) {
    this.target = target;

    // Both views are required, so a layout lacking either id, or holding a different view type
    // there, fails at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.coolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
  }

  @Override
  public void unbind() {
    MessageListActivity target = this.target;
    // Calling unbind twice throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.coolRefreshView = null;
  }
}
