/*
 * Finds the tvMulTile text view of a MulSelectAdapter view holder in an item view and clears it on
 * unbind. After the first unbind the holder reference is null, so calling unbind again throws
 * IllegalStateException.
 */
package com.wellenex.newquickpay.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class MulSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MulSelectAdapter.ViewHolder holder;

    public MulSelectAdapter$ViewHolder_ViewBinding(MulSelectAdapter.ViewHolder holder, View view) {
        this.holder = holder;
        // Throws when the root has no view with this id or that view is not a TextView.
        holder.tvMulTile = Utils.findRequiredViewAsType(view, R.id.tvMulTile, "field 'tvMulTile'", TextView.class);
    }

    @Override
    public void unbind() {
        MulSelectAdapter.ViewHolder holder = this.holder;
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");

        this.holder = null;
        holder.tvMulTile = null;
    }
}
