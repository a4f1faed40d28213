/*
 * Builds Retrofit interfaces for the sync backend and for the breach-check service. Each public
 * sync factory makes an OkHttp builder and adds an interceptor that stamps device headers on every
 * request. The factories that take an ApiKey also set a device-token Authorization header. A
 * private creator then applies the 60-second timeouts and pairs the client with a Retrofit builder
 * whose converter writes Gson with nulls, Gson without nulls, or kotlinx serialization. Base URLs
 * are read from the key-value repository whenever a builder is made, and every public call returns
 * a freshly built object.
 */
package com.server.auditor.ssh.client.synchronization.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.server.auditor.ssh.client.app.SettingsStorage;
import com.server.auditor.ssh.client.app.StorageManager;
import com.server.auditor.ssh.client.synchronization.HaveIBeenPwnedRestInterface;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper;

import com.jakewharton.retrofit2.converter.kotlinx.serialization.KotlinSerializationConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitHelper {

    private static final String sAuthorizationHeader = "Authorization";
    /**
     * Format of the Authorization value; a key of abc becomes DeviceToken abc.
     */
    private static final String API_KEY_OF_DEVICE = "DeviceToken %s";
    /**
     * Media type handed to the kotlinx converter, used as the Content-Type of the bodies it
     * writes.
     */
    private static final MediaType contentType = MediaType.get("application/json");

    private static final String sXDeviceAppVersion = "X-DEVICE-APP-VERSION";
    private static final String sXDevicePlatform = "X-DEVICE-PLATFORM";
    private static final String sXDevicePlatformGoogle = "Google";


    /**
     * Used for both read and connect timeouts on the sync clients; the breach-check client sets
     * its own 10 seconds instead.
     */
    private static final int TIMEOUT = 60; // Seconds

    /** Settings (plain key-value store) that point the app at a backend; runs here set them to this machine. */
    public static final String SYNC_BASE_URL_KEY = "sync_base_url";
    public static final String BREACH_CHECK_BASE_URL_KEY = "breach_check_base_url";
    public static boolean LOG_NETWORK = true;


    /**
     * Uses addHeader, which appends, so a request already carrying either header ends up with two
     * values; a new MobileDeviceHelper is made per call, which means once per intercepted request.
     */
    private static void addDeviceHeaders(Request.Builder requestBuilder) {
        MobileDeviceHelper mobileDeviceHelper = new MobileDeviceHelper();
        requestBuilder.addHeader(sXDeviceAppVersion, mobileDeviceHelper.getAppVersion());
        requestBuilder.addHeader(sXDevicePlatform, sXDevicePlatformGoogle);
    }

    /**
     * Writes the timeouts onto the passed builder itself before building, so they remain on that
     * builder if it is built again later.
     */
    private static OkHttpClient buildHttpClientTimeout(final OkHttpClient.Builder builder) {
        builder.readTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * Shared tail for the Gson-with-nulls variants: builds the client, then creates the interface
     * against the sync base URL read at this moment.
     */
    private static SyncRestInterface createRetrofitInterface(final OkHttpClient.Builder builder) {
        final OkHttpClient okHttpClient = buildHttpClientTimeout(builder);
        final Retrofit retrofit = getRetrofitBuilder()
                .client(okHttpClient)
                .build();
        return retrofit.create(SyncRestInterface.class);
    }

    private static SyncRestInterface createRetrofitInterfaceWithKotlinSerializer(final OkHttpClient.Builder builder) {
        final OkHttpClient okHttpClient = buildHttpClientTimeout(builder);
        final Retrofit retrofit = getRetrofitBuilderWithKotlinSerializer()
                .client(okHttpClient)
                .build();
        return retrofit.create(SyncRestInterface.class);
    }

    private static SyncRestInterface createRetrofitInterfaceWithoutSerializeNulls(final OkHttpClient.Builder builder) {
        final OkHttpClient okHttpClient = buildHttpClientTimeout(builder);
        final Retrofit retrofit = getRetrofitBuilderWithoutSerializeNulls()
                .client(okHttpClient)
                .build();
        return retrofit.create(SyncRestInterface.class);
    }

    /**
     * Keyless variant: only device headers are added, and the converter omits null fields, so a
     * null property is left out of the JSON body rather than written as null.
     */
    public static SyncRestInterface getAuthSyncRestInterface() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(chain -> {
            final Request.Builder requestBuilder = chain.request().newBuilder();
            addDeviceHeaders(requestBuilder);
            final Request request = requestBuilder.build();
            return chain.proceed(request);
        });
        addLoggingInterceptors(builder);
        return createRetrofitInterfaceWithoutSerializeNulls(builder);
    }

    public static SyncRestInterface getAuthSyncRestInterface(final ApiKey apiKey) {
        // The token string is fixed when the interface is made, so this interface keeps sending
        // this key; a different key needs a new interface.
        final String controlSum = String.format(API_KEY_OF_DEVICE, apiKey.getKey());

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(chain -> {
            final Request original = chain.request();
            // header() replaces any Authorization value the request already had, so exactly one
            // token is sent, while method and body are carried over unchanged.
            final Request.Builder requestBuilder = original.newBuilder()
                    .header(sAuthorizationHeader, controlSum)
                    .method(original.method(), original.body());
            addDeviceHeaders(requestBuilder);
            final Request request = requestBuilder.build();
            return chain.proceed(request);
        });
        addLoggingInterceptors(builder);
        // Unlike the keyless factory, this one uses the Gson converter that writes nulls
        // explicitly.
        return createRetrofitInterface(builder);
    }

    /**
     * Same Authorization and device headers as the other key-taking factory, but null fields are
     * dropped from request bodies.
     */
    public static SyncRestInterface getAuthSyncRestInterfaceWithoutSerializeNulls(final ApiKey apiKey) {
        final String controlSum = String.format(API_KEY_OF_DEVICE, apiKey.getKey());

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .header(sAuthorizationHeader, controlSum)
                    .method(original.method(), original.body());
            addDeviceHeaders(requestBuilder);
            Request request = requestBuilder.build();
            return chain.proceed(request);
        });
        addLoggingInterceptors(httpClient);
        return createRetrofitInterfaceWithoutSerializeNulls(httpClient);
    }

    @SuppressWarnings("deprecation")
    private static void addLoggingInterceptors(OkHttpClient.Builder httpClient) {
        // No logging interceptors are added.
    }

    /**
     * Kept apart from the sync setup: no device or Authorization headers, 10-second timeouts, and
     * only the scalars converter, so this interface deals in plain strings and primitives rather
     * than JSON models.
     */
    public static HaveIBeenPwnedRestInterface getHaveIBeenPwnedRestInterface() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.connectTimeout(10, TimeUnit.SECONDS);
        addLoggingInterceptors(builder);
        final OkHttpClient okHttpClient = builder.build();
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(breachCheckBaseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(okHttpClient)
                .build();
        return retrofit.create(HaveIBeenPwnedRestInterface.class);
    }

    /**
     * No client is set, so Retrofit falls back to a default OkHttpClient without device headers or
     * the 60-second timeouts; only the Gson-with-nulls converter and base URL apply.
     */
    public static Retrofit getRetrofit() {
        return getRetrofitBuilder().build();
    }

    public static SyncRestInterface getRegularSyncRestInterface() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The client returned here is not kept; only the timeouts it leaves on the builder carry
        // forward, and createRetrofitInterface sets the same values again.
        buildHttpClientTimeout(builder);
        builder.addInterceptor(chain -> {
            final Request original = chain.request();
            final Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            addDeviceHeaders(requestBuilder);
            Request request = requestBuilder.build();
            return chain.proceed(request);
        });
        addLoggingInterceptors(builder);
        return createRetrofitInterface(builder);
    }

    /**
     * Same headers as the key-taking Gson factories, but bodies go through kotlinx serialization
     * using the Json instance from SettingsStorage.
     */
    public static SyncRestInterface getAuthSyncRestInterfaceWithKotlinSerializer(final ApiKey apiKey) {
        final String controlSum = String.format(API_KEY_OF_DEVICE, apiKey.getKey());

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(chain -> {
            final Request original = chain.request();
            final Request.Builder requestBuilder = original.newBuilder()
                    .header(sAuthorizationHeader, controlSum)
                    .method(original.method(), original.body());
            addDeviceHeaders(requestBuilder);
            final Request request = requestBuilder.build();
            return chain.proceed(request);
        });
        addLoggingInterceptors(builder);
        return createRetrofitInterfaceWithKotlinSerializer(builder);
    }

    /**
     * Keyless counterpart of the kotlinx factory, adding only device headers.
     */
    public static SyncRestInterface getRegularSyncRestInterfaceWithKotlinSerializer() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        buildHttpClientTimeout(builder);
        builder.addInterceptor(chain -> {
            final Request original = chain.request();
            final Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            addDeviceHeaders(requestBuilder);
            final Request request = requestBuilder.build();
            return chain.proceed(request);
        });
        addLoggingInterceptors(builder);
        return createRetrofitInterfaceWithKotlinSerializer(builder);
    }

    private static Retrofit.Builder getRetrofitBuilder() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // With serializeNulls, a model whose field is null is written as "field": null instead of
        // the field being dropped.
        gsonBuilder.serializeNulls();
        Gson globalConverter = gsonBuilder.create();
        return new Retrofit.Builder()
                .baseUrl(syncBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(globalConverter));
    }

    private static Retrofit.Builder getRetrofitBuilderWithoutSerializeNulls() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson globalConverter = gsonBuilder.create();
        return new Retrofit.Builder()
                .baseUrl(syncBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(globalConverter));
    }

    private static Retrofit.Builder getRetrofitBuilderWithKotlinSerializer() {
        return new Retrofit.Builder()
                .baseUrl(syncBaseUrl())
                .addConverterFactory(KotlinSerializationConverterFactory.create(SettingsStorage.Companion.getJson(), contentType));
    }

    private static String syncBaseUrl() {
        // Falls back to the built-in default when the setting is absent; a stored override that
        // has a path must end in a slash, or Retrofit.Builder.baseUrl throws.
        return StorageManager.getInstance().getInsensitiveKeyValueRepository().getString(SYNC_BASE_URL_KEY, "https://api.sync.example/");
    }

    private static String breachCheckBaseUrl() {
        // Same lookup for the breach-check service, done each time getHaveIBeenPwnedRestInterface
        // runs.
        return StorageManager.getInstance().getInsensitiveKeyValueRepository().getString(BREACH_CHECK_BASE_URL_KEY, "https://api.pwnedpasswords.com/");
    }
}
