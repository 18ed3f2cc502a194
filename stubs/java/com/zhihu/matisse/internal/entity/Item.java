// Stand-in for Matisse's Item (com.zhihu.android:matisse, not served): a picked media item.
package com.zhihu.matisse.internal.entity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;

public class Item {
    public final Uri uri;
    public final String mimeType;
    public final long size;

    public Item(Uri uri, String mimeType, long size) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.size = size;
    }

    /** Reads the type and size of a file:// or content:// uri. */
    public static Item valueOf(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            return new Item(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension),
                    new File(uri.getPath()).length());
        }
        ContentResolver resolver = context.getContentResolver();
        long size = 0;
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                size = cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            size = 0;
        }
        return new Item(uri, resolver.getType(uri), size);
    }

    public Uri getContentUri() {
        return uri;
    }
}
