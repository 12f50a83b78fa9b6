package com.quanetia.caramel.network;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quanetia.caramel.Caramel;
import com.quanetia.caramel.model.CaramelToken;
import com.quanetia.caramel.model.response.FileUpload;
import com.quanetia.caramel.model.response.LaunchInfo;
import com.quanetia.caramel.utils.GsonUtils;
import com.quanetia.caramel.utils.IdentificationUtils;
import com.quanetia.caramel.utils.PreferencesUtils;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Single;

/**
 * Calls to the Caramel API. Every request carries the same client headers that domain pages get.
 */
public final class CaramelNetwork {

    /**
     * The API's base address: this system property wins over the {@link #PROPERTY_BASE_URL} key of
     * the Caramel properties file, and {@link #DEFAULT_BASE_URL} is used when neither is set.
     */
    public static final String SYSTEM_PROPERTY_BASE_URL = "caramel.base_url";
    public static final String PROPERTY_BASE_URL = "base_url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8090/api/";

    private static CaramelNetwork ourInstance;

    private final String baseUrl;
    private final CaramelApi api;

    /**
     * The instance is kept while the base address stays the same, and built anew when it changes.
     * Caramel must already be built, since the address and headers come from it.
     */
    public static synchronized CaramelNetwork getInstance(Context context) {
        String baseUrl = getBaseUrl();
        if (ourInstance == null || !ourInstance.baseUrl.equals(baseUrl)) {
            ourInstance = new CaramelNetwork(context.getApplicationContext(), baseUrl);
        }
        return ourInstance;
    }

    private static String getBaseUrl() {
        String baseUrl = System.getProperty(SYSTEM_PROPERTY_BASE_URL);
        if (TextUtils.isEmpty(baseUrl) && Caramel.getCaramelInstance().getCaramelProperties() != null) {
            baseUrl = Caramel.getCaramelInstance().getCaramelProperties().getProperty(PROPERTY_BASE_URL);
        }
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = DEFAULT_BASE_URL;
        }
        baseUrl = baseUrl.trim();
        // Retrofit needs the trailing slash to resolve relative paths under the base.
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    private CaramelNetwork(final Context context, String baseUrl) {
        this.baseUrl = baseUrl;

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(@NonNull Chain chain) throws IOException {
                        float[] lastLocation = PreferencesUtils.getLastLocation();
                        Request request = chain.request().newBuilder()
                                .header("X-Client-Identifier", IdentificationUtils.getUIUD(context))
                                .header("X-Client-Platform", "Android")
                                .header("X-Client-Version", orEmpty(IdentificationUtils.getAppVersion(context)))
                                .header("X-Client-Os-Version", Build.VERSION.RELEASE)
                                .header("X-Client-Locale", Locale.getDefault().toString())
                                .header("X-Access-Token", orEmpty(CaramelToken.getInstance().getAccessToken()))
                                .header("X-Client-Latitude", String.valueOf(lastLocation[0]))
                                .header("X-Client-Longitude", String.valueOf(lastLocation[1]))
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();

        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                // The API answers in snake_case.
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGsonInstance()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(CaramelApi.class);
    }

    /**
     * OkHttp takes no null header value; a host app without a version name has none.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Fetches the launch info. Each flag is "1" when that service is on, else "0".
     */
    public Single<LaunchInfo> getLaunchData(String location, String bluetooth, String push) {
        return api.getLaunchData(location, bluetooth, push);
    }

    /**
     * Reports a beacon seen by the device.
     */
    public Single<Void> beaconDetected(String uuid, int major, int minor) {
        return api.beaconDetected(uuid, major, minor);
    }

    /**
     * Reports a third-party URL opened from a page that carried a tracking hash.
     */
    public Single<Void> trackUrl(String url, String trackingHash) {
        return api.trackUrl(url, trackingHash);
    }

    /**
     * Uploads one file part. A relative url is taken under the API's base address; an absolute
     * one is used as it is.
     */
    public Single<FileUpload> uploadFile(String url, MultipartBody.Part file) {
        return api.uploadFile(url, file);
    }

    interface CaramelApi {

        @GET("launch")
        Single<LaunchInfo> getLaunchData(@Query("location") String location,
                                         @Query("bluetooth") String bluetooth,
                                         @Query("push") String push);

        @FormUrlEncoded
        @POST("beacon")
        Single<Void> beaconDetected(@Field("uuid") String uuid, @Field("major") int major,
                                    @Field("minor") int minor);

        @FormUrlEncoded
        @POST("track")
        Single<Void> trackUrl(@Field("url") String url, @Field("tracking_hash") String trackingHash);

        @Multipart
        @POST
        Single<FileUpload> uploadFile(@Url String url, @Part MultipartBody.Part file);
    }
}
