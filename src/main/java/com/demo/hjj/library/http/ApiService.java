/*
 * Three calls that hand back the raw body text as an RxJava 1 Observable. Because the url is
 * passed with @Url, an absolute address replaces the base URL instead of being appended to it.
 */
package com.demo.hjj.library.http;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Retrofit 接口：url 相对于 HttpManager 的 baseUrl；响应体以 String 原样返回。
 */
public interface ApiService {

    @GET
    Observable<String> get(@Url String url, @QueryMap Map<String, String> query);

    @FormUrlEncoded
    @POST
    Observable<String> post(@Url String url, @FieldMap Map<String, String> fields);

    @POST
    Observable<String> postJson(@Url String url, @Body Object body);
}
