// Stand-in for Matisse's filter.Filter (com.zhihu.android:matisse, not served): refuses picked
// items; Matisse.obtainPathResult drops an item a filter answers with an IncapableCause for.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    /** The types this filter looks at; items of other types pass. */
    protected abstract Set<MimeType> constraintTypes();

    /** null to accept the item, else why it is refused. */
    public abstract IncapableCause filter(Context context, Item item);

    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            // Compares the mime string only; Matisse's check also matches the file extension.
            if (type.toString().equals(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}
