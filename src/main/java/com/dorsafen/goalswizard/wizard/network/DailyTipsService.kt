/*
 * Posts a form-encoded getTodayTip call to the tunnel JSON endpoint.
 */
package com.dorsafen.goalswizard.wizard.network

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Three fields have defaults, so callers usually supply only token; the Retrofit Call sends
 * nothing until executed or enqueued.
 */
interface DailyTipsService {

    /**
     * The reply holds the tip under "map": author, tip and label.
     */
    @FormUrlEncoded
    @POST("tunnel-web/secure/json?")
    fun getTodayTip(@Field("serviceClassName") serviceClassName: String = "com.sw.wizard.service.service.WizardDailyTipsServiceUtil",
                    @Field("serviceMethodName") serviceMethodName: String = "getTodayTip",
                    @Field("serviceParameters") serviceParameters: String = "[token]",
                    @Field("token") token: String):
            Call<JsonObject>
}
