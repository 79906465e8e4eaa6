/*
 * Builds and caches the single Retrofit Service for the delivery API, together with the
 * OkHttpClient under it, and exposes shared date formats. getService creates the Service on first
 * use through buildRetrofit, which takes its client from getClient, and both caches use
 * double-checked locking on the class. Every request passes an interceptor that adds auth,
 * language and version headers before the logging and Chucker interceptors see it. recreate
 * discards both cached objects and builds new ones.
 */
package ru.galtavan.android.data.remote;

import android.text.TextUtils;

import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.github.aurae.retrofit2.LoganSquareConverterFactory;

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

import ru.galtavan.android.App;
import ru.galtavan.android.data.local.PrefsConstants;

public final class ApiFactory {

    /**
     * These formats are public and shared; any that the static block below gives no zone use the
     * JVM's default time zone.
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
        // Only four formats get a fixed zone: the GMT ones and the DEVICE ones, which use Moscow
        // time. For example, the instant 12:00:00 GMT formats as ...T12:00:00 with dateFormatSSGMT
        // and as ...T15:00:00 with dateFormatSSDEVICE.
        dateFormat2.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar.getInstance().getTimeZone();
        dateFormatSSDEVICE.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));
        dateFormat2DEVICE.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));
        dateFormatSSGMT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * volatile so that a thread seeing a non-null Service also sees it fully built, which the
     * unlocked first check in getService relies on.
     */
    private static volatile Service sService;
    private static OkHttpClient sClient;

    private ApiFactory() {
    }

    /**
     * Double-checked locking: the unlocked read skips the lock once the Service exists, and the
     * second read inside the lock stops two threads from each building one.
     */
    public static Service getService() {
        Service service = sService;
        if (service == null) {
            synchronized (ApiFactory.class) {
                service = sService;
                if (service == null) {
                    service = buildRetrofit().create(Service.class);
                    sService = service;
                }
            }
        }
        return service;
    }

    /**
     * Clears the client first so that getClient builds a new one, then builds a Retrofit on that
     * client and replaces the cached Service; callers that still hold the old Service keep using
     * the old client.
     */
    public static void recreate() {
        sClient = null;
        sClient = getClient();
        sService = buildRetrofit().create(Service.class);
    }

    /**
     * Creates a new Retrofit on each call; only getService and recreate call it, and both cache
     * the result.
     */
    private static Retrofit buildRetrofit() {
        return new Retrofit.Builder()
                .baseUrl("https://api.delivery-service.example/api/mobile/")
                .client(getClient())
                // Retrofit answers on the main thread on Android; under the JVM host it has to be told
                .callbackExecutor(command -> App.uiHandler.post(command))
                .addConverterFactory(LoganSquareConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static OkHttpClient getClient() {
        OkHttpClient client = sClient;

        if (client == null) {
            synchronized (ApiFactory.class) {
                client = sClient;
                if (client == null) {
                    client = buildClient();
                    sClient = client;
                }
            }
        }

        return client;
    }

    private static OkHttpClient buildClient() {
        // Retries on connection failure are off, so a dropped connection reaches the caller as an
        // error. Application interceptors run in the order they are added, so the headers are
        // already set when the logging interceptor (at level NONE, which logs nothing) and Chucker
        // see the request.
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Request.Builder builderRequest = request.newBuilder();

                        // The token is read from preferences on every request, so a login or
                        // logout takes effect without rebuilding the client; an empty or missing
                        // token sends no Authorization header.
                        if (!TextUtils.isEmpty(App.getPrefs().read(PrefsConstants.USER_TOKEN))) {
                            builderRequest.addHeader("Authorization", "Token " + App.getPrefs().read(PrefsConstants.USER_TOKEN));
                        }
                        // Built from the device locale: language ru and country RU give ru-RU, and
                        // a locale without a country gives a trailing dash, such as en-.
                        builderRequest.addHeader("Accept-Language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
                        // Requests version 2.0 of the JSON responses through a media type
                        // parameter.
                        builderRequest.addHeader("Accept", "application/json;version=2.0");
                        // Asks the server not to keep the connection open for reuse.
                        builderRequest.addHeader("Connection", "close");
                        builderRequest.addHeader("User-Agent", "ru.galtavan.androidrelease_2.0");
                        request = builderRequest.build();

                        return chain.proceed(request);
                    }
                })
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.NONE))
                .addInterceptor(new ChuckerInterceptor(App.getInstance().getApplicationContext()))
                .build();
    }
}
