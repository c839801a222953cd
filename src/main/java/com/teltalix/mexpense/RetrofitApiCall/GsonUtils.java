package com.teltalix.mexpense.RetrofitApiCall;

import com.google.gson.Gson;

/**
 * The one Gson the API calls use.
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }
}
