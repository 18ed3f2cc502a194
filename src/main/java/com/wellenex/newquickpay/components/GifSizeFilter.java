/*
 * A Matisse picker filter that rejects GIF items that are too small in either dimension or too
 * large in bytes. It returns a dialog-style cause that the picker shows in place of selecting the
 * item.
 */
package com.wellenex.newquickpay.components;

import android.content.Context;
import android.graphics.Point;

import com.wellenex.newquickpay.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.util.HashSet;
import java.util.Set;

public class GifSizeFilter extends Filter {

    private int minWidth;
    private int minHeight;
    private int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSize) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSize;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        // Only GIF items are checked (their size is read as a bitmap's); other types pass untouched.
        return new HashSet<MimeType>() {{
            add(MimeType.GIF);
        }};
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // needFiltering is the library's check that the item's MIME type is among constraintTypes.
        // Items of any other type return null, which means they are accepted.
        if (!needFiltering(context,item)) {
            return null;
        }

        Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        // Any one failing bound rejects the item: with minimums of 320x320, a 300x400 GIF fails on
        // width alone. The message names only minWidth and the byte limit converted to megabytes.
        if (size.x < minWidth || size.y < minHeight || item.size > maxSize) {
            return new IncapableCause(IncapableCause.DIALOG, context.getString(R.string.error_gif, minWidth, String.valueOf(PhotoMetadataUtils.getSizeInMB(maxSize))));
        }
        return null;
    }


}
