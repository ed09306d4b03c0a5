package com.valrira.megw.net;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Builds the Retrofit of the API clients. Every request carries the login token in the "token"
 * header (unless the call sets it), and callbacks run on the main looper.
 */
public class RetrofitBuilder {
    /** The one setting: when set, the base URL of every API client (ending with "/"). */
    public static final String API_URL_PROPERTY = "megw.api.url";

    private final OkHttpClient.Builder client = new OkHttpClient.Builder().addInterceptor(chain -> {
        Request request = chain.request();
        String token = TokenStore.getTokenStore().getToken();
        if (token != null && request.header("token") == null) {
            request = request.newBuilder().header("token", token).build();
        }
        return chain.proceed(request);
    });
    private final Retrofit.Builder retrofit = new Retrofit.Builder()
            .callbackExecutor(new Handler(Looper.getMainLooper())::post);

    public RetrofitBuilder addLogInterceptor() {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        client.addInterceptor(logInterceptor);
        return this;
    }

    public RetrofitBuilder addConverterFactory(Converter.Factory factory) {
        retrofit.addConverterFactory(factory);
        return this;
    }

    public RetrofitBuilder baseUrl(String url) {
        String testUrl = System.getProperty(API_URL_PROPERTY);
        retrofit.baseUrl(testUrl != null && !testUrl.isEmpty() ? testUrl : url);
        return this;
    }

    public Retrofit build() {
        return retrofit.client(client.build()).build();
    }
}
