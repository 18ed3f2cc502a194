// Stand-in for Matisse (com.zhihu.android:matisse, not served): picks images through the system's
// picker (ACTION_GET_CONTENT) instead of Matisse's own grid screen. obtainPathResult turns the
// returned uris into file paths (a content:// item is copied into the app's cache), dropping items
// the selection's filters refuse and keeping at most maxSelectable.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    /** The selection last started: its filters, limit and listener apply to the result. */
    static SelectionCreator selection;
    private static Context appContext;

    private final WeakReference<Activity> activity;

    private Matisse(Activity activity) {
        this.activity = new WeakReference<>(activity);
        appContext = activity.getApplicationContext();
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * The mediaTypeExclusive flag is ignored here; in Matisse it keeps one pick to a single media
     * type.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }

    void startForResult(Intent intent, int requestCode) {
        if (activity.get() != null) {
            activity.get().startActivityForResult(intent, requestCode);
        }
    }

    /** The picked files' paths (empty when nothing usable was picked). */
    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        if (data == null) {
            return paths;
        }
        List<Uri> picked = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        SelectionCreator spec = selection;
        for (Uri uri : picked) {
            // Filters and the maxSelectable limit are applied only here, after the pick, so items
            // past the limit are dropped without notice; Matisse applies both in its own grid
            // while the user picks.
            if (uri == null || spec != null && paths.size() >= spec.maxSelectable || refused(spec, uri)) {
                continue;
            }
            String path = toPath(uri);
            if (path != null) {
                uris.add(uri);
                paths.add(path);
            }
        }
        // The listener is told once, with the final result, when this runs; Matisse calls it each
        // time the selection changes in its grid.
        if (spec != null && spec.onSelectedListener != null) {
            spec.onSelectedListener.onSelected(uris, paths);
        }
        return paths;
    }

    /** Whether the user asked for the original files; the system picker has no such choice. */
    public static boolean obtainOriginalState(Intent data) {
        return data != null && data.getBooleanExtra("extra_result_original_enable", false);
    }

    private static boolean refused(SelectionCreator spec, Uri uri) {
        if (spec == null || appContext == null || spec.filters.isEmpty()) {
            return false;
        }
        Item item = Item.valueOf(appContext, uri);
        for (Filter filter : spec.filters) {
            IncapableCause cause = filter.filter(appContext, item);
            if (cause != null) {
                IncapableCause.handleCause(appContext, cause);
                return true;
            }
        }
        return false;
    }

    private static String toPath(Uri uri) {
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (appContext == null) {
            return null;
        }
        ContentResolver resolver = appContext.getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        String name = extension == null ? "picked" : "picked." + extension;
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = new File(cursor.getString(0)).getName();
            }
        } catch (RuntimeException e) {
            // keep the made-up name
        }
        File dir = new File(appContext.getCacheDir(), "matisse");
        File file = new File(dir, System.currentTimeMillis() + "_" + name);
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null || !dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
