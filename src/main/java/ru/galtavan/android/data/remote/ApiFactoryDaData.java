/*
 * Builds and caches a second Retrofit interface, DadataApi, with its own OkHttpClient, taking the
 * base URL and token from Android string resources. It repeats ApiFactory's date formats and
 * double-checked-locking caches but keeps separate state, so recreating one factory never touches
 * the other. Every request gets a token Authorization header and is logged with full bodies.
 */
package ru.galtavan.android.data.remote;

import com.github.aurae.retrofit2.LoganSquareConverterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.galtavan.android.App;
import ru.galtavan.android.R;

public final class ApiFactoryDaData {

    /**
     * Same patterns as ApiFactory's formats but distinct objects, so changing a zone here does not
     * affect the other class.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    public static final SimpleDateFormat dateFormatDDmmYYYY = new SimpleDateFormat("dd-MM-yyyy HH:mm 'UTC'");
    public static final DateFormat dateFormatWithTZ =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    public static final DateFormat dateFormatSS =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static final DateFormat dateFormatSSGMT =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static final DateFormat dateFormatSSDEVICE =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static final DateFormat dateFormat2 =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    public static final DateFormat dateFormat2DEVICE =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    public static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat df2 = new SimpleDateFormat("dd-MM-yyyy");


    static {
        // As in ApiFactory, only the GMT and DEVICE formats get a fixed zone, and the rest follow
        // the JVM default zone.
        dateFormat2.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar.getInstance().getTimeZone();
        dateFormatSSDEVICE.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));
        dateFormat2DEVICE.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));
        dateFormatSSGMT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * volatile so that the unlocked first check in getService sees a fully built instance.
     */
    private static volatile DadataApi dadataApi;
    private static OkHttpClient sClient;

    private ApiFactoryDaData() {
    }

    /**
     * Locks on this class's own monitor, so it never waits on ApiFactory's lock.
     */
    public static DadataApi getService() {
        DadataApi service = dadataApi;
        if (service == null) {
            synchronized (ApiFactoryDaData.class) {
                service = dadataApi;
                if (service == null) {
                    service = buildRetrofit().create(DadataApi.class);
                    dadataApi = service;
                }
            }
        }
        return service;
    }

    /**
     * Replaces both cached objects with new ones built on a fresh client; earlier DadataApi
     * references keep the old client.
     */
    public static void recreate() {
        sClient = null;
        sClient = getClient();
        dadataApi = buildRetrofit().create(DadataApi.class);
    }

    /**
     * Retrofit asks converter factories in the order they were added and uses the first that
     * offers a converter, so LoganSquare is tried first and the plain Gson instance handles only
     * the types LoganSquare declines.
     */
    private static Retrofit buildRetrofit() {
        Gson gson = new GsonBuilder()
                .create();
        return new Retrofit.Builder()
                .baseUrl(App.getInstance().getString(R.string.dadata_base_url))
                .client(getClient())
                .addConverterFactory(LoganSquareConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static OkHttpClient getClient() {
        OkHttpClient client = sClient;

        if (client == null) {
            synchronized (ApiFactoryDaData.class) {
                client = sClient;
                if (client == null) {
                    client = buildClient();
                    sClient = client;
                }
            }
        }

        return client;
    }

    /**
     * Level BODY logs the headers and the full bodies of every request and response.
     */
    private static OkHttpClient buildClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY);
        // Keep the service token out of the request logs
        loggingInterceptor.redactHeader("Authorization");
        // No automatic retry on connection failure. The header interceptor comes before logging,
        // so the log shows the final headers, with Authorization redacted.
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Request.Builder builderRequest = request.newBuilder();

                        //DadataToken signature
                        builderRequest.addHeader("Authorization", "Token " + App.getInstance().getString(R.string.dadata_token));
                        // Same language-country form as in ApiFactory, for example ru-RU.
                        builderRequest.addHeader("Accept-Language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
                        builderRequest.addHeader("Connection", "close");
                        request = builderRequest.build();

                        return chain.proceed(request);
                    }
                })
                .addInterceptor(loggingInterceptor)
                .build();

    }
}
