/*
 * Static helpers that load an image from a URL or a drawable resource into an ImageView through
 * the shared Picasso instance. Each call starts an asynchronous request that Picasso binds to the
 * target view. The context argument is not passed to Picasso by any of them.
 */
package com.wellenex.newquickpay.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public final class ImageLoader {

    public static void loadUrlImage(Context context, String url, ImageView targetView) {
        Picasso.get()
                .load(url)
                .into(targetView);
    }

    /**
     * Shows placeholderResId while loading and errorResId if the load fails, and passes the loaded
     * image through CircleTransformation before display.
     */
    public static void loadUrlImageWithPlaceholder(Context context, String url, ImageView targetView, int placeholderResId, int errorResId) {
        Picasso.get()
                .load(url)
                .placeholder(placeholderResId)
                .error(errorResId)
                .transform(new CircleTransformation())
                .into(targetView);
    }

    public static void loadResourceImage(Context context, int resourceId, ImageView targetView) {
        Picasso.get()
                .load(resourceId)
                .into(targetView);
    }
}
