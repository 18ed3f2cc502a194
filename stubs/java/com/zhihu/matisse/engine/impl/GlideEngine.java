// Stand-in for Matisse's engine.impl.GlideEngine (com.zhihu.android:matisse, not served).
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Empty here; Matisse's GlideEngine loads thumbnails and previews with Glide.
 */
public class GlideEngine implements ImageEngine {
}
