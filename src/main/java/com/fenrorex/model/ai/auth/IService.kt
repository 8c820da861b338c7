/*
 * Retrofit description of the authentication endpoint: verify posts an AuthInfo wrapped in BaseMsg
 * to auth/verify and returns an unexecuted Call whose body Gson reads as BaseReply<AuthInfo>.
 */
package com.fenrorex.model.ai.auth

import com.fenrorex.model.ai.entity.AuthInfo
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.gson.GsonFactory
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

interface IService {

    @POST("auth/verify")
    fun verify(@Body msg: BaseMsg<AuthInfo>): Call<BaseReply<AuthInfo>>

    object Creator {
        // Builds a fresh Retrofit on each call; Retrofit requires baseUrl to end with "/", and
        // replies are parsed with the shared GsonFactory instance.
        fun newService(baseUrl: String): IService {
            return Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(GsonFactory.getGson()))
                    .build()
                    .create(IService::class.java)
        }
    }
}
