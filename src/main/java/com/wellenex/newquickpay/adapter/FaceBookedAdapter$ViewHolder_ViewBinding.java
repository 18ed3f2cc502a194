/*
 * Finds the image view of a FaceBookedAdapter view holder in the item view and clears it on
 * unbind. The holder reference is nulled on the first unbind, so a repeated call throws
 * IllegalStateException.
 */
package com.wellenex.newquickpay.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class FaceBookedAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FaceBookedAdapter.ViewHolder target;

    public FaceBookedAdapter$ViewHolder_ViewBinding(FaceBookedAdapter.ViewHolder target, View view) {
        this.target = target;
        // Throws when the root has no view with this id or that view is not an ImageView.
        target.image = Utils.findRequiredViewAsType(view, R.id.image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        FaceBookedAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.image = null;
    }
}
