// Stand-in for OkGo 3.x cache mode (com.lzy.okgo.cache.CacheMode); only NO_CACHE is used, so nothing is cached.
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * OkGo also has caching modes such as DEFAULT.
     */
    NO_CACHE
}
