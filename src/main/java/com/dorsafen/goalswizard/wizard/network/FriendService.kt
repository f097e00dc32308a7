/*
 * Two form-encoded calls to the tunnel JSON endpoint that share one service class and default
 * parameter list and differ only in serviceMethodName. Each takes its payload as a JSON string in
 * the json field and returns the reply as a Gson JsonObject.
 */
package com.dorsafen.goalswizard.wizard.network

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface FriendService {

    @FormUrlEncoded
    @POST("tunnel-web/secure/json?")
    fun invite(@Field("serviceClassName") serviceClassName: String = "com.sw.wizard.service.service.WizardFriendServiceUtil",
               @Field("serviceMethodName") serviceMethodName: String = "invite",
               @Field("serviceParameters") serviceParameters: String = "[json]",
               @Field("json") json: String):
            Call<JsonObject>

    /**
     * Identical to invite but for the serviceMethodName default, so overriding that argument
     * changes which server method runs.
     */
    @FormUrlEncoded
    @POST("tunnel-web/secure/json?")
    fun claimDiscount(@Field("serviceClassName") serviceClassName: String = "com.sw.wizard.service.service.WizardFriendServiceUtil",
                      @Field("serviceMethodName") serviceMethodName: String = "claimDiscount",
                      @Field("serviceParameters") serviceParameters: String = "[json]",
                      @Field("json") json: String):
            Call<JsonObject>
}
