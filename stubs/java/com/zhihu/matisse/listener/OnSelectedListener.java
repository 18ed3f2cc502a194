// Stand-in for Matisse's OnSelectedListener (com.zhihu.android:matisse, not served): told the
// picked items when Matisse.obtainPathResult reads the result.
package com.zhihu.matisse.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {

    void onSelected(List<Uri> uriList, List<String> pathList);
}
