/*
 * Lazily creates and hands out two shared network services: a Retrofit proxy for ApiService, kept
 * in a static SparseArray under one fixed key, and an RxCache-backed ApiCacheService persisted as
 * Gson JSON in the app's files directory. DOMAIN holds a %s slot, so a host must be formatted in
 * before it is used as a URL.
 */
package com.elsania.eyehealth.base.net;

import android.util.SparseArray;

import com.elsania.common.http.RetrofitManager;
import com.elsania.common.util.Utils;
import com.elsania.eyehealth.base.net.cache.ApiCacheService;

import io.rx_cache2.internal.RxCache;
import io.victoralbertos.jolyglot.GsonSpeaker;

public class Api {
    public static String DOMAIN = "http://%s:8088/";
    public static String DOMAIN_WIFI = "https://api.service.example/";
    public static String DOMAIN_WIFI_TEST = "https://test.service.example:8900/";
    static ApiCacheService mApiCacheService;
    private static final int KEY_API = 0x01;
    static SparseArray<ApiService> serviceHashMap = new SparseArray<>();

    public static void initService() {
        ApiService apiService = RetrofitManager.getInstance().getRetrofit().create(ApiService.class);
        serviceHashMap.put(KEY_API,apiService);
    }
    public static ApiService getApiService(){
        // An empty slot triggers initService, so callers never need to call it first; calling
        // initService again replaces the stored proxy.
        if (serviceHashMap.get(KEY_API) == null ){
            initService();
        }
        return serviceHashMap.get(KEY_API);
    }
    public static ApiCacheService getApiCacheService(){
        if(null==mApiCacheService){
            mApiCacheService= new RxCache.Builder()
                    .persistence(Utils.getApp().getFilesDir(), new GsonSpeaker())
                    .using(ApiCacheService.class);

        }
        return mApiCacheService;
    }
}
