/*
 * Captures a laid-out view into a bitmap and writes it as a PNG under the app's external pictures
 * folder. The file is then sent to one target app by an ACTION_SEND intent, which carries a
 * FileProvider content URI with read permission.
 */
package com.wellenex.newquickpay.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;

import com.wellenex.newquickpay.PosApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a view into a PNG in the app's pictures folder and shares it to WeChat or QQ through the
 * app's FileProvider.
 */
public class ImageShareUtils {

    private static final String AUTHORITY = "com.wellenex.newquickpay.fileprovider";

    public static Bitmap captureView(View view) {
        // The view must already be measured, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File saveBitmap(Bitmap bitmap, String fileName) throws IOException {
        File dir = PosApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // A null folder means external storage is not available; the IOException goes to the
        // caller.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            throw new IOException("no picture folder");
        }
        // An existing file with the same name is overwritten.
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static void shareToWeChat(Activity activity, File file) {
        share(activity, file, "com.tencent.mm");
    }

    public static void shareToQq(Activity activity, File file) {
        share(activity, file, "com.tencent.mobileqq");
    }

    private static void share(Activity activity, File file, String packageName) {
        // AUTHORITY must match the provider declared for the app, and the file must lie in a path
        // that provider shares, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With the package fixed, startActivity throws ActivityNotFoundException when that app is
        // not installed.
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }
}
