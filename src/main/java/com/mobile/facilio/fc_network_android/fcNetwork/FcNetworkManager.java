/*
 * Keeps the network session state (token, base URL, app type, header set and a stack of tab ids)
 * in one shared instance and turns it into Retrofit services. connect builds a new OkHttp client
 * each time. Its interceptor calls getAllHeaders as each request goes out, so header changes made
 * later still reach services built earlier. The base URL, by contrast, is fixed when connect runs.
 */
package com.mobile.facilio.fc_network_android.fcNetwork;

import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil;
import com.mobile.facilio.fc_network_android.fcNetwork.model.FcHeaders;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds Retrofit request interfaces on the session's server, with the session's headers. */
public class FcNetworkManager {
    private static final FcNetworkManager INSTANCE = new FcNetworkManager();

    public static FcNetworkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empty means no token yet: connect then loads one from the key store, and getAllHeaders
     * leaves out Authorization.
     */
    private String authToken = "";
    private String baseUrl;
    private String appType;
    private FcHeaders headers = new FcHeaders();
    /**
     * Only the most recently pushed tab id is sent, as X-Tab-Id; popTabId drops it so the one
     * before shows again.
     */
    private final ArrayDeque<Long> tabIds = new ArrayDeque<>();

    public void setAuthToken(String token) {
        authToken = token == null ? "" : token;
    }

    public void setupConfiguration(FcHeaders headers, String baseUrl) {
        this.headers = headers;
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        // An unset value falls back to the stored preference, read again on each call.
        return baseUrl != null ? baseUrl : CyvalixUtil.getInstance().getPreference().getBaseUrl();
    }

    public String getAppType() {
        return appType != null ? appType : CyvalixUtil.getInstance().getPortalAppType();
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void updateTabId(long tabId) {
        tabIds.push(tabId);
    }

    public void popTabId() {
        // On an empty stack, poll returns null and changes nothing.
        tabIds.poll();
    }

    public Map<String, String> getAllHeaders() {
        Map<String, String> all = new HashMap<>();
        if (!authToken.isEmpty()) all.put("Authorization", "Bearer session " + authToken);
        all.putAll(headers.toMap());
        all.put("X-Portal-App", getAppType());
        if (!tabIds.isEmpty()) all.put("X-Tab-Id", String.valueOf(tabIds.peek()));
        return all;
    }

    public <T> T connect(Class<T> service) {
        return connect(null, service);
    }

    public <T> T connect(Interceptor networkInterceptor, Class<T> service) {
        // Only an empty token is replaced; one set through setAuthToken is kept.
        if (authToken.isEmpty()) authToken = com.cyvalix.mobile.cyvalixCore.securityUtil.KeyStoreHelper.getAuthToken();
        OkHttpClient.Builder client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            for (Map.Entry<String, String> header : getAllHeaders().entrySet()) request.header(header.getKey(), header.getValue());
            return chain.proceed(request.build());
        });
        // The network interceptor sees each request after the header interceptor has added the
        // session headers.
        if (networkInterceptor != null) client.addNetworkInterceptor(networkInterceptor);
        String base = getBaseUrl();
        // Retrofit needs a base URL ending in '/', so one is added when missing: '.../app' becomes
        // '.../app/'.
        return new Retrofit.Builder()
                .baseUrl(base.endsWith("/") ? base : base + "/")
                .client(client.build())
                .addCallAdapterFactory(new ResultWrapperCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
