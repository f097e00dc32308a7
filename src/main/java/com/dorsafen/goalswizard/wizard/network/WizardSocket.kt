/*
 * Keeps at most one OkHttp WebSocket to the wizard's socket URL and acts as its listener. On open
 * it sends an "init" message with the current account's ids, and each incoming message whose
 * action is "sync" is posted as a NetworkCommand to networkCommandLiveData. connect only opens a
 * socket when none is held; disconnect and onFailure clear the reference so a later connect can
 * open a new one.
 */
package com.dorsafen.goalswizard.wizard.network

import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.wizard.NetworkCommand
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

class WizardSocket(wizard: Wizard) : WebSocketListener() {

    private var webSocket: WebSocket? = null

    private val okHttpClient = OkHttpClient.Builder()
            .build()

    private var request: Request = Request.Builder()
            .url(wizard.serverSocketURL)
            .build()

    val networkCommandLiveData = MutableLiveData<NetworkCommand>()

    /**
     * Returns true only when a new socket is requested; false when one is already held or
     * newWebSocket throws. The handshake is asynchronous, so true does not mean the socket is
     * open.
     */
    fun connect(): Boolean {

        try {

            if (webSocket == null) {
                webSocket = okHttpClient.newWebSocket(request, this)

                return true
            }

        } catch (e: Exception) {

        }

        return false
    }

    fun disconnect() {
        try {
            webSocket?.close(DISCONNECT_CODE, DISCONNECT_REASON)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Cleared even if close threw, so connect can open a fresh socket.
        webSocket = null
    }

    override fun onOpen(webSocket: WebSocket?, response: Response?) {

        val account = Account.currentAccount()

        // With no current account nothing is sent, and the socket stays open without an init
        // message.
        if (account != null) {

            val json = JSONObject()

            with (json) {
                put("userId", account.serverId)
                put("deviceId", account.pushSessionToken)
                put("action", "init")
            }

            webSocket?.send(json.toString())
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        // Identity check keeps a failure on an older socket from clearing a newer one opened
        // since.
        if (this.webSocket === webSocket) this.webSocket = null
        super.onFailure(webSocket, t, response)
    }

    /**
     * Only disconnect and onFailure reset webSocket, so a server-side close leaves it set and
     * connect keeps returning false until disconnect runs.
     */
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
    }

    override fun onMessage(webSocket: WebSocket, text: String?) {

        try {

            if (text != null) {

                val json = JSONObject(text)
                // A missing "action" key throws JSONException, which the catch below prints and
                // ignores.
                val action = json["action"]

                when (action) {
                    "sync" -> networkCommandLiveData.postValue(NetworkCommand(0, null, "sync"))
                }
            }

        } catch (e: Exception) {

            e.printStackTrace()
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
    }

    companion object {

        /**
         * 1000 is the WebSocket normal-closure code.
         */
        private const val DISCONNECT_CODE = 1000
        private const val DISCONNECT_REASON = ""
    }
}
