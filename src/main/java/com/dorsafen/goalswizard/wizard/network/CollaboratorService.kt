/*
 * Posts a form-encoded invite call to the tunnel JSON endpoint. Service class, method and
 * parameter list have defaults, so callers usually pass only the JSON string; the reply arrives
 * unparsed as a Gson JsonObject.
 */
package com.dorsafen.goalswizard.wizard.network

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CollaboratorService {

    @FormUrlEncoded
    @POST("tunnel-web/secure/json?")
    fun invite(@Field("serviceClassName") serviceClassName: String = "com.sw.wizard.service.service.WizardCollaboratorServiceUtil",
               @Field("serviceMethodName") serviceMethodName: String = "invite",
               @Field("serviceParameters") serviceParameters: String = "[json]",
               @Field("json") bodyJson: String):
            Call<JsonObject>
}
