/*
 * Holds one lazily built Retrofit service for the Yandex geocoder: getService builds it on first
 * use, and recreate replaces it with a fresh one. Both need App.onCreate to have run, because the
 * base URL is read through App.getInstance().
 */
package ru.galtavan.android.data.remote;

import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.galtavan.android.App;
import ru.galtavan.android.R;

/**
 * Retrofit service of the Yandex geocoder; its answers are Gson models.
 */
public final class ApiFactoryYandex {

    /**
     * volatile so that a service assigned inside the lock is seen fully built by threads that read
     * it without the lock.
     */
    private static volatile YandexApi yandexApi;

    private ApiFactoryYandex() {
    }

    /**
     * Same double-checked lazy setup as ApiFactoryDaData.
     */
    public static YandexApi getService() {
        // Reading the field once into a local avoids a second volatile read on the common path,
        // where the service is already built.
        YandexApi service = yandexApi;
        if (service == null) {
            synchronized (ApiFactoryYandex.class) {
                // Checked again under the lock because another thread may have built the service
                // while this one waited.
                service = yandexApi;
                if (service == null) {
                    service = buildRetrofit().create(YandexApi.class);
                    yandexApi = service;
                }
            }
        }
        return service;
    }

    public static void recreate() {
        // Replaced without the lock; callers that already hold the previous instance go on using
        // it.
        yandexApi = buildRetrofit().create(YandexApi.class);
    }

    private static Retrofit buildRetrofit() {
        // With retryOnConnectionFailure(false), a failed connection is not retried by OkHttp and
        // reaches the RxJava 2 types the YandexApi methods return.
        return new Retrofit.Builder()
                .baseUrl(App.getInstance().getString(R.string.yandex_geocoder_base_url))
                .client(new OkHttpClient.Builder().retryOnConnectionFailure(false).build())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
