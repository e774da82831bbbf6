/*
 * Builds one Retrofit instance on first use and returns that same instance to every later caller.
 */
package com.evdanex.retrofit;

import com.evdanex.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;

    public static synchronized Retrofit getApiClient() {
        if (retrofit == null) {
            // Retrofit needs the base address to end in "/"; Gson turns the JSON responses into
            // the model classes.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.API_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
