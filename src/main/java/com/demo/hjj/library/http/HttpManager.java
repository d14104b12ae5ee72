/*
 * Each instance builds its own OkHttp client and Retrofit ApiService. An interceptor asks the
 * header supplier for headers on every request. The public methods forward to the service and then
 * move delivery to the main thread.
 */
package com.demo.hjj.library.http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 网络请求入口：对 baseUrl 发请求，每次请求都带上 headers 提供的请求头（取值为 null 的跳过）。
 * 请求在 io 线程执行，结果（响应体文本）在主线程送达；非 2xx 响应以 retrofit2.HttpException
 * 送到 onError。
 */
public class HttpManager {
    private final ApiService service;

    /**
     * @param headers 每次请求时读取，之后对该 Map 的修改对后续请求生效
     */
    public HttpManager(String baseUrl, Map<String, String> headers) {
        // The lambda returns the same map reference on every call, so the other constructor reads
        // the map's current contents per request. A null map adds no headers.
        this(baseUrl, () -> headers);
    }

    /**
     * @param headers 每次请求时调用，返回当次的请求头
     */
    public HttpManager(String baseUrl, Func0<Map<String, String>> headers) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // Runs once for every outgoing request, on the thread that executes it.
                    Request.Builder builder = chain.request().newBuilder();
                    // The supplier is called on the request thread, not the thread that built this
                    // manager.
                    Map<String, String> map = headers.call();
                    if (map != null) {
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            if (entry.getKey() != null && entry.getValue() != null) {
                                // header() replaces any existing value with the same name instead
                                // of adding a second one.
                                builder.header(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(ApiService.class);
    }

    public Observable<String> get(String url) {
        // Passes an empty map rather than null, because Retrofit throws when a @QueryMap argument
        // is null.
        return get(url, new HashMap<>());
    }

    /**
     * GET，params 作为查询参数。
     */
    public Observable<String> get(String url, Map<String, String> params) {
        return service.get(url, params).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * POST 表单（application/x-www-form-urlencoded），params 为表单字段，可为空。
     */
    public Observable<String> post(String url, Map<String, String> params) {
        // params must not be null, because Retrofit throws for a null @FieldMap. An empty map
        // sends an empty form.
        return service.post(url, params).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * POST JSON，body 由 Gson 序列化。
     */
    public Observable<String> postJson(String url, Object body) {
        return service.postJson(url, body).observeOn(AndroidSchedulers.mainThread());
    }
}
