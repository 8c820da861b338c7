/*
 * Two Retrofit calls that both GET api/v3.0/auth with caller-given query parameters and return the
 * body as a String.
 */
package com.fenrorex.yunyi.machinetranslate;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ITokenService {
    @GET("api/v3.0/auth")
    Call<String> getZh_enToken(@QueryMap Map<String, String> params);

    @GET("api/v3.0/auth")
    Call<String> getEn_zhToken(@QueryMap Map<String, String> params);
}
