// Stand-in for Matisse's ImageEngine (com.zhihu.android:matisse, not served). The stand-in shows no
// thumbnail grid, so the engine is only carried.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
