// Stand-in for OkGo 3.x adapter.Call: the synchronous execute() the app calls.
package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;

public interface Call<T> {
    /** Runs the request; a failed request gives a Response whose body is null. */
    Response<T> execute() throws Exception;
}
