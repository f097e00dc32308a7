/*
 * Builds one shared Retrofit client for the app's HTTP services and exposes a proxy for each
 * service interface. Every call goes through a single OkHttp interceptor, which does four things:
 * it checks connectivity, adds basic-auth and User-Agent headers, rebuilds the form body with
 * company as the first field, and then vets the reply. checkResponse turns a non-200 status or a
 * JSON "exception"/"error" key into a WizardException, and a DNS failure becomes an
 * INTERNET_DISCONNECTED error plus a toast. getInstance builds the object lazily under a lock, and
 * later calls return the first instance and ignore their arguments.
 */
package com.dorsafen.goalswizard.wizard.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.checkInternetConnection
import java.net.UnknownHostException
import java.security.KeyStore
import java.util.Arrays
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Credentials
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class WizardNetwork private constructor(private val context: Context,
                                        url: String,
                                        private val company: String,
                                        private val username: String,
                                        private val password: String) {

    /**
     * All five services share the single client built in init, so they get the same headers,
     * timeouts and error checks.
     */
    val accountService: AccountService
    val syncService: SyncService
    val collaboratorService: CollaboratorService
    val dailyTipsService: DailyTipsService
    val friendService: FriendService

    init {

        val okHttpClient = buildHttpClient()

        val retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        accountService = retrofit.create(AccountService::class.java)
        syncService = retrofit.create(SyncService::class.java)
        collaboratorService = retrofit.create(CollaboratorService::class.java)
        dailyTipsService = retrofit.create(DailyTipsService::class.java)
        friendService = retrofit.create(FriendService::class.java)
    }

    private fun buildHttpClient(): OkHttpClient {

        // Each of connect, write and read timeouts is CONNECT_TIME_MINUTE, so a stalled call can
        // wait up to 30 minutes per phase.
        val builder = OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIME_MINUTE, TimeUnit.MINUTES)
                .writeTimeout(CONNECT_TIME_MINUTE, TimeUnit.MINUTES)
                .readTimeout(CONNECT_TIME_MINUTE, TimeUnit.MINUTES)


        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {

                // Runs before the request is touched, on the OkHttp calling thread.
                checkInternetConnection(context)

                val defaultRequest = chain.request()
                val request = prepareRequest(defaultRequest)

                try {

                    val response = chain.proceed(request)

                    try {
                        // A failed check closes the response before rethrowing, so the connection
                        // is released even though the caller never receives the body.
                        checkResponse(response)
                    } catch (e: Exception) {
                        response.close()
                        throw e
                    }

                    return response

                } catch (e: UnknownHostException) {

                    // Interceptors run off the main thread, so the toast is posted to the main
                    // looper before the exception is thrown.
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(context, "Slow or no internet connection. Please check your network settings.",
                                Toast.LENGTH_LONG).show()
                    }

                    throw WizardException(WizardException.INTERNET_DISCONNECTED, "No Internet Connection")
                }
            }
        })

        return builder.build()
    }

    // Adds auth headers and prepends the company field to the form parameters.
    private fun prepareRequest(defaultRequest: Request): Request {

        val requestBuilder = defaultRequest.newBuilder()
                .header("Authorization", Credentials.basic(username, password))
                .header("User-Agent", "Success Wiz/5.0(Android)")

        // Requires every request to carry a FormBody; the cast fails for any other body, which
        // holds here because every AccountService call is @FormUrlEncoded.
        val formBody = defaultRequest.body() as FormBody
        val newBody = WizardRequestBody()

        // company is added first, then the original fields in order; for logOut the sent order is
        // company, serviceClassName, serviceMethodName, serviceParameters, token and, when not
        // null, deviceId.
        newBody.add("company", company)

        for (i in 0 until formBody.size()) {
            val formName = formBody.name(i)
            val formValue = formBody.value(i)

            newBody.add(formName, formValue)
        }

        // post replaces the original body with the rebuilt one, keeping the headers set above.
        requestBuilder.post(newBody)

        return requestBuilder.build()
    }

    private fun checkResponse(response: Response) {

        // Any status other than exactly 200, including other 2xx codes, fails with an empty
        // message.
        if (response.code() != 200) {
            throw WizardException(WizardException.NETWORK, "")
        }

        // peekBody copies the body without consuming it, so the Gson converter can still read the
        // same bytes afterwards; Long.MAX_VALUE puts no cap on the copy.
        val body = response.peekBody(java.lang.Long.MAX_VALUE)

        try {

            var errorMessage: String? = null

            // A body that is not a JSON object throws JSONException, which is caught below, so
            // such a response passes as successful.
            val json = JSONObject(body.string())

            // "exception" wins when both keys are present.
            if (json.has("exception")) {
                errorMessage = json.getString("exception")
            } else if (json.has("error")) {
                errorMessage = json.getString("error")
            }

            errorMessage?.let {

                // Strips the prefix case-insensitively and trims, e.g. "java.lang.Exception: Email
                // taken" becomes "Email taken".
                val result = it.replace("java.lang.Exception:", "", true)
                        .trim()

                throw WizardException(WizardException.BAD_REQUEST, result)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun test() {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        val trustManagers = trustManagerFactory.trustManagers
        if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
            throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
        }

        val trustManager = trustManagers[0] as X509TrustManager
        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, arrayOf<TrustManager>(trustManager), null)
        val sslSocketFactory = sslContext.socketFactory

        OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManager)
    }

    companion object {

        const val CONNECT_TIME_MINUTE = 30L

        @Volatile
        private var instance: WizardNetwork? = null

        fun getInstance(context: Context,
                        url: String,
                        company: String,
                        username: String,
                        password: String) =
                instance ?: synchronized(this) {

                    // Rechecked inside the lock so two threads racing past the first check create
                    // only one instance.
                    instance ?: WizardNetwork(context, url, company, username, password).also { instance = it }
                }
    }

}
