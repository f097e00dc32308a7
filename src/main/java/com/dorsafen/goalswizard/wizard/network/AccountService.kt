/*
 * Declares the Retrofit calls for account, device and purchase-validation actions, all of which
 * post a form to the same "tunnel-web/secure/json?" endpoint. Each method sends a serviceClassName
 * and a serviceMethodName that pick the server routine. It also sends a serviceParameters string
 * that lists, in order, the names of the form fields carrying that routine's arguments, followed
 * by those fields themselves. Callers normally pass only the argument fields and leave the routing
 * fields at their defaults. WizardNetwork creates the implementation, and its interceptor adds a
 * company field and auth headers to every request.
 */
package com.dorsafen.goalswizard.wizard.network

import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AccountService {

    /**
     * The whole payload travels as one pre-serialized JSON string in the "json" field, which is
     * why serviceParameters is "[json]"; the reply is parsed by the Gson converter into a
     * JsonObject, unlike the ResponseBody calls below.
     */
    @FormUrlEncoded
    @POST("tunnel-web/secure/json?")
    fun signUp(@Field("serviceClassName") serviceClassName: String = "com.sw.wizard.service.service.WizardAccountServiceUtil",
               @Field("serviceMethodName") serviceMethodName: String = "register",
               @Field("serviceParameters") serviceParameters: String = "[json]",
               @Field("json") bodyJson: String):
            Call<JsonObject>

    @FormUrlEncoded
    @POST("tunnel-web/secure/json?")
    fun logIn(@Field("serviceClassName") serviceClassName: String = "com.sw.wizard.service.service.WizardAccountServiceUtil",
              @Field("serviceMethodName") serviceMethodName: String = "login",
              @Field("serviceParameters") serviceParameters: String = "[json]",
              @Field("json") bodyJson: String):
            Call<JsonObject>

    @FormUrlEncoded
    @POST("tunnel-web/secure/json?")
    fun logOut(@Field("serviceClassName") serviceClassName: String = "com.sw.wizard.service.service.WizardAccountServiceUtil",
               @Field("serviceMethodName") serviceMethodName: String = "logout",
               @Field("serviceParameters") serviceParameters: String = "[token,deviceId]",
               @Field("token") sessionToken: String,
               @Field("deviceId") pushSessionToken: String?):
            Call<ResponseBody>

    @FormUrlEncoded
    @POST("tunnel-web/secure/json?")
    fun deactivateAccount(@Field("serviceClassName") serviceClassName: String = "com.sw.wizard.service.service.WizardAccountServiceUtil",
                          @Field("serviceMethodName") serviceMethodName: String = "deactivateAccount",
                          @Field("serviceParameters") serviceParameters: String = "[token]",
                          @Field("token") sessionToken: String):
            Call<ResponseBody>

    @FormUrlEncoded
    @POST("tunnel-web/secure/json?")
    fun updateEmail(@Field("serviceClassName") serviceClassName: String = "com.sw.wizard.service.service.WizardAccountServiceUtil",
                    @Field("serviceMethodName") serviceMethodName: String = "updateEmail",
                    @Field("serviceParameters") serviceParameters: String = "[token,newEmail]",
                    @Field("token") sessionToken: String,
                    @Field("newEmail") newEmail: String):
            Call<ResponseBody>

    @FormUrlEncoded
    @POST("tunnel-web/secure/json?")
    fun updatePassword(@Field("serviceClassName") serviceClassName: String = "com.sw.wizard.service.service.WizardAccountServiceUtil",
                       @Field("serviceMethodName") serviceMethodName: String = "updatePassword",
                       @Field("serviceParameters") serviceParameters: String = "[token,newPassword]",
                       @Field("token") sessionToken: String,
                       @Field("newPassword") newPassword: String):
            Call<ResponseBody>

    /**
     * serviceParameters names "company" although this method has no such field; the value comes
     * from WizardNetwork.prepareRequest, which puts company first in every form body.
     */
    @FormUrlEncoded
    @POST("tunnel-web/secure/json?")
    fun resetPassword(@Field("serviceClassName") serviceClassName: String = "com.sw.wizard.service.service.WizardAccountServiceUtil",
                      @Field("serviceMethodName") serviceMethodName: String = "resetPassword",
                      @Field("serviceParameters") serviceParameters: String = "[company,email]",
                      @Field("email") email: String):
            Call<JsonObject>

    /**
     * The server routine is "sendRequest", not the Kotlin method name; action and params are
     * forwarded as plain strings, so any structure inside params is the caller's to encode.
     */
    @FormUrlEncoded
    @POST("tunnel-web/secure/json?")
    fun exportData(@Field("serviceClassName") serviceClassName: String = "com.sw.wizard.service.service.WizardAccountServiceUtil",
                   @Field("serviceMethodName") serviceMethodName: String = "sendRequest",
                   @Field("serviceParameters") serviceParameters: String = "[token,action,params]",
                   @Field("token") sessionToken: String,
                   @Field("action") action: String,
                   @Field("params") params: String):
            Call<ResponseBody>

    /**
     * android defaults to "1" and deviceId may be null, in which case it is omitted as in logOut;
     * timezoneOffset is sent in whatever string form the caller builds.
     */
    @FormUrlEncoded
    @POST("tunnel-web/secure/json?")
    fun registerDevice(@Field("serviceClassName") serviceClassName: String = "com.sw.wizard.service.service.WizardAccountServiceUtil",
                       @Field("serviceMethodName") serviceMethodName: String = "registerDevice",
                       @Field("serviceParameters") serviceParameters: String = "[token,deviceId,android,timezoneOffset]",
                       @Field("token") sessionToken: String,
                       @Field("deviceId") pushSessionToken: String?,
                       @Field("android") android: String = "1",
                       @Field("timezoneOffset") timeZone: String):
            Call<ResponseBody>

    /**
     * Same endpoint and "[json]" convention as signUp, but routed to a different service class,
     * the one checkProductToken also uses.
     */
    @FormUrlEncoded
    @POST("tunnel-web/secure/json?")
    fun validateReceipt(@Field("serviceClassName") serviceClassName: String = "com.sw.wizard.service.service.ValidationServiceUtil",
                        @Field("serviceMethodName") serviceMethodName: String = "validateReceipt",
                        @Field("serviceParameters") serviceParameters: String = "[json]",
                        @Field("json") bodyJson: String):
            Call<JsonObject>

    @FormUrlEncoded
    @POST("tunnel-web/secure/json?")
    fun checkProductToken(@Field("serviceClassName") serviceClassName: String = "com.sw.wizard.service.service.ValidationServiceUtil",
                           @Field("serviceMethodName") serviceMethodName: String = "checkProductToken",
                           @Field("serviceParameters") serviceParameters: String = "[json]",
                          @Field("json") bodyJson: String):
            Call<JsonObject>

}
