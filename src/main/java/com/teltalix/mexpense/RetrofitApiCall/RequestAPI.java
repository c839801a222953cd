package com.teltalix.mexpense.RetrofitApiCall;

import com.teltalix.mexpense.model.UserEmailAvailableRequest;
import com.teltalix.mexpense.model.UserEmailAvailableResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Calls of the app's API, relative to ApiClient's base URL.
 */
public interface RequestAPI {

    /**
     * Sends the customers report (sign-up or upgrade event) as JSON.
     */
    @POST("customers")
    Call<UserEmailAvailableResponse> requestUserEmailAvailable(@Body UserEmailAvailableRequest request);
}
