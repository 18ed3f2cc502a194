// Stand-in for OkGo 3.x model.Progress: bytes done and total of a download.
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    /** -1 when the server sends no Content-Length. */
    public long totalSize;
}
