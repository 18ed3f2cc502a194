// Stand-in for OkGo 3.x callback.FileCallback: saves the response body to dir/name, reporting progress.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback implements Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new IOException("HTTP " + response.code());
        }
        // A null or empty folder or file name is used as given here, unlike OkGo, whose file
        // conversion falls back to its default download folder and a name taken from the response.
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        Progress progress = new Progress();
        progress.totalSize = body.contentLength();
        Handler main = new Handler(Looper.getMainLooper());
        long lastReport = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                progress.currentSize += n;
                long now = SystemClock.uptimeMillis();
                // At most one report each 100 ms, and always the last one.
                if (now - lastReport >= 100 || progress.currentSize == progress.totalSize) {
                    lastReport = now;
                    Progress copy = new Progress();
                    copy.currentSize = progress.currentSize;
                    copy.totalSize = progress.totalSize;
                    main.post(() -> downloadProgress(copy));
                }
            }
        }
        return file;
    }
}
