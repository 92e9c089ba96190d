/*
 * Static factory for Retrofit API interfaces that share one lazily built OkHttpClient with a
 * logging network interceptor and the SSL factory and hostname verifier from SslUtils. Services
 * made by createService use the default base URL and are cached by class name, so each interface
 * is built once. createExtensionApi builds a fresh ExtensionApi against the extension base URL on
 * every call. Both base URLs are static and must be set through the setters before the first
 * create call.
 */
package com.android.commonbase.http;

import android.content.Context;

import com.android.commonbase.Api.vava.Extension.ExtensionApi;
import com.android.commonbase.Utils.Utils.SslUtils;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @desc: Retrofit 的创建辅助工具
 */
public class RetrofitHelper {
    private static String defaultBaseUrl = "";
    private static String extensionBaseUrl = "";
    /**
     * Keyed by the interface's fully qualified name; values are the Retrofit proxies, cast back in
     * createService.
     */
    private static HashMap<String, Object> serviceCache = new HashMap<>();
    private static final Object lock = new Object();
    private static OkHttpClient httpClient = null;

    public static ExtensionApi createExtensionApi(Context context) {
        // The lock also guards createHttpClient, which checks and sets httpClient without any
        // locking of its own.
        synchronized (lock) {
            return new Retrofit.Builder()
                    .baseUrl(extensionBaseUrl)
                    .client(createHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(ExtensionApi.class);
        }
    }

    /**
     * 创建Service对象
     */
    public static <T> T createService(Context context, Class<T> serviceClass) {
        Object serviceObj;
        synchronized (lock) {
            // A cached proxy keeps the base URL it was built with, so a later setDefaultBaseUrl
            // only affects interfaces not yet created.
            serviceObj = serviceCache.get(serviceClass.getName());
            if (serviceObj == null) {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(defaultBaseUrl)
                        .client(createHttpClient())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                serviceObj = retrofit.create(serviceClass);
                serviceCache.put(serviceClass.getName(), serviceObj);
            }
        }

        // Unchecked cast; it holds because the cache key comes from the same class that built the
        // proxy.
        return (T) serviceObj;
    }

    public static String getDefaultBaseUrl() {
        return defaultBaseUrl;
    }


    /**
     * 创建HTTP client
     */
    private static OkHttpClient createHttpClient() {
        // Both create methods call this inside the lock, so the client is built once and shared by
        // all services.
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.addNetworkInterceptor(new LoggingInterceptor());
            builder.sslSocketFactory(SslUtils.getSslSocketFactory(SslUtils.getTrustManager()));
            builder.hostnameVerifier(SslUtils.getHostnameVerifier());

            httpClient = builder.build();
        }

        return httpClient;
    }

    /**
     * Only read by createExtensionApi, which builds anew each time, so a change applies from the
     * next call.
     */
    public static void setExtensionBaseUrl(String baseUrl) {
        RetrofitHelper.extensionBaseUrl = baseUrl;
    }

    public static void setDefaultBaseUrl(String baseUrl) {
        RetrofitHelper.defaultBaseUrl = baseUrl;
    }
}
