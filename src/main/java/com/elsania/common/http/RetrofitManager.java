/*
 * Eager singleton that builds one shared Retrofit instance on the first getRetrofit call and
 * reuses it for the life of the process.
 */
package com.elsania.common.http;

import com.elsania.eyehealth.base.SgApp;
import com.elsania.eyehealth.base.net.Api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    private static final RetrofitManager INSTANCE = new RetrofitManager();
    private Retrofit mRetrofit;

    public static RetrofitManager getInstance() {
        return INSTANCE;
    }

    /**
     * Built on first use against the server host from the settings; JSON bodies through Gson,
     * calls as RxJava2 Observables.
     */
    public Retrofit getRetrofit() {
        // The host is read only here, so a server address saved later through SgApp.setServerHost
        // is not used by an instance that is already built.
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(String.format(Api.DOMAIN, SgApp.getServerHost()))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
}
