/*
 * Binds ChatWeActivity's text1 field and routes clicks on btnNext to onViewClicked, then undoes
 * both on unbind.
 */
package com.wellenex.newquickpay.activities.person;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class ChatWeActivity_ViewBinding implements Unbinder {
  private ChatWeActivity target;

  private View btnNextView;

  public ChatWeActivity_ViewBinding(final ChatWeActivity target, View source) {
    this.target = target;

    View view;
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'onViewClicked'");
    // The button view is kept so unbind can remove its listener later.
    btnNextView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ChatWeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;

    // Removing the listener drops the button's reference to target; calling unbind twice throws at
    // the check above.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
