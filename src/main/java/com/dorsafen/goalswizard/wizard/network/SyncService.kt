package com.dorsafen.goalswizard.wizard.network

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Sync calls on the same tunnel endpoint as AccountService. body is the request JSON built by
 * SyncManager, sent as the json form field.
 */
interface SyncService {

    @FormUrlEncoded
    @POST("tunnel-web/secure/json?")
    fun get(@Field("serviceClassName") serviceClassName: String = "com.sw.wizard.service.service.WizardSyncServiceUtil",
            @Field("serviceMethodName") serviceMethodName: String = "get",
            @Field("serviceParameters") serviceParameters: String = "[json]",
            @Field("json") body: String):
            Call<JsonObject>

    @FormUrlEncoded
    @POST("tunnel-web/secure/json?")
    fun send(@Field("serviceClassName") serviceClassName: String = "com.sw.wizard.service.service.WizardSyncServiceUtil",
             @Field("serviceMethodName") serviceMethodName: String = "send",
             @Field("serviceParameters") serviceParameters: String = "[json]",
             @Field("json") body: String):
            Call<JsonObject>
}
