/*
 * OkHttp interceptor that times each call through the rest of the chain. It logs method, URL,
 * status code and elapsed milliseconds at debug level.
 */
package com.android.commonbase.http;

import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @desc: 记录每个HTTP请求的地址、状态码与耗时
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Taken before proceed, so the time covers later interceptors and the network. If proceed
        // throws, nothing is logged.
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        Logger.debug(request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (System.currentTimeMillis() - start) + "ms)", LogTag.commonType);
        // Returned unchanged, and its body is not read here.
        return response;
    }
}
