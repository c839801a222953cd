package com.teltalix.mexpense.RetrofitApiCall;

import com.teltalix.mexpense.MyApplication;
import com.teltalix.mexpense.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the app's API. The base URL is the system property
 * "api.base.url" when set, else the string resource api_base_url; it must end with "/".
 */
public class ApiClient {

    public static Retrofit getClient() {
        String baseUrl = System.getProperty("api.base.url");
        if (baseUrl == null) {
            baseUrl = MyApplication.getInstance().getString(R.string.api_base_url);
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getInstance()))
                .build();
    }
}
