/*
 * Keeps the signed-in account's queued network operations in step with the server. It observes the
 * operation table's LiveData and runs a pass that sends the queue through SyncManager, may fetch
 * server data, and on a first pass validates the purchase and connects the socket. A pass starts
 * when the queue changes, a network appears, the socket sends "sync", the app returns to the
 * foreground, or a caller forces it. The flags fetchFromServer, isFirstSync and isNetworkAvailable
 * are shared by the network callback, lifecycle and login/logout listeners and the background
 * pass, and state stops passes from overlapping.
 */
package com.dorsafen.goalswizard.wizard

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperation
import com.dorsafen.goalswizard.wizard.extensions.updateAccount
import com.dorsafen.goalswizard.wizard.extensions.validateReceipt
import com.dorsafen.goalswizard.wizard.network.WizardSocket
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class SyncController(private val accountManager: AccountManager,
                     wizardDatabase: WizardDatabase, wizard: Wizard) : AccountManager.AuthorizationChangeListener,
        Observer<List<NetworkOperation>>, LifecycleObserver {
    companion object {
        const val TAG = "SW_Sync_Con"

        @Volatile
        private var INSTANCE: SyncController? = null

        /**
         * Uses double-checked locking, so only the first call's arguments build the instance and
         * later calls return it unchanged.
         */
        fun initialize(accountManager: AccountManager, wizardDatabase: WizardDatabase, wizard: Wizard): SyncController {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: SyncController(accountManager, wizardDatabase, wizard).also {
                    INSTANCE = it
                }
            }
        }
    }

    enum class State {
        None,
        Sync
    }

    private val wizardSocket = WizardSocket(wizard)

    private val networkOperationLiveData = wizardDatabase.networkOperationDao().getAll()
    /**
     * Asks the next successful send to be followed by a server get, and is cleared as that get
     * begins.
     */
    private var fetchFromServer: Boolean = true
    /**
     * Stays true until a pass after login or after a network change ends, and that pass validates
     * the purchase and marks isAllDataLoaded.
     */
    private var isFirstSync = true
    /**
     * Starts true but is replaced in setupNetworkConnectivityManager by a check of the active
     * network, and passes return early while it is false.
     */
    private var isNetworkAvailable = true

    var state = State.None
        private set
    /**
     * Receives the current state and whether the pass that raised it began as a first sync.
     */
    private var syncStateListener: ((State, Boolean) -> Unit)? = null
    private var deactivateAccountListener: (() -> Unit)? = null

    private var connectivityManager: ConnectivityManager? = null

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // A null value means the queue has not been loaded yet, so nothing is sent. Otherwise
            // the pass is marked as a first sync again, so it revalidates and reconnects the
            // socket.
            if (networkOperationLiveData.value != null) {
                isFirstSync = true
                isNetworkAvailable = true
                reSync()
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // Resetting isFirstSync here makes the first pass after reconnection act as a fresh
            // first sync.
            isFirstSync = true
            isNetworkAvailable = false
        }
    }

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        setupNetworkConnectivityManager(wizard.context)

        accountManager.addAuthorizationChangeListener(this)
        // Observing starts only with an account present, and otherwise onLogIn starts it.
        if (accountManager.currentAccount != null) {
            networkOperationLiveData.observeForever(this)
        }

        // Null commands and any action other than "sync" are ignored.
        wizardSocket.networkCommandLiveData.observeForever(Observer {
            it ?: return@Observer

            when (it.action) {
                "sync" -> reSync()
            }
        })
    }

    override fun onChanged(networkOperationList: List<NetworkOperation>?) {
        // Changes that arrive while a pass runs are picked up by the loop's completion check in
        // sync, not here.
        if (state != State.Sync && isNetworkAvailable) {
            sync(networkOperationList)
        }
    }

    fun setOnSyncStateListener(listener: (State, Boolean) -> Unit) {
        syncStateListener = listener
    }

    fun setOnDeactivateAccountListener(listener: () -> Unit) {
        deactivateAccountListener = listener
    }

    private fun setupNetworkConnectivityManager(context: Context) {
        connectivityManager = (context.getSystemService(Context.CONNECTIVITY_SERVICE)) as ConnectivityManager
        val builder = NetworkRequest.Builder()
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        connectivityManager?.registerNetworkCallback(builder.build(), networkCallback)
        isNetworkAvailable = internetOnAvailable()
    }

    private fun internetOnAvailable(): Boolean {
        var result = false
        // On API 23 and up, the network counts as available only if its transport is cellular,
        // Wi-Fi or Ethernet. Older releases use NetworkInfo.isConnected instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager == null) return false
            val activeNetwork = connectivityManager?.activeNetwork
            val capabilities: NetworkCapabilities? = connectivityManager?.getNetworkCapabilities(activeNetwork)
            if (capabilities != null) {
                result = when {
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                    else -> false
                }
            }
        } else {
            if (connectivityManager?.activeNetworkInfo != null) {
                if (connectivityManager?.activeNetworkInfo?.isConnected != null) {
                    result = connectivityManager?.activeNetworkInfo?.isConnected!!
                }
            }
        }
        return result
    }

    /**
     * Ignored while a pass runs. It zeroes the account's lastSyncTime and persists it through
     * updateAccount before starting a pass that fetches from the server.
     */
    fun forceSync() {
        if (state == State.Sync) return
        accountManager.currentAccount?.lastSyncTime = 0
        accountManager.currentAccount?.updateAccount()
        reSync()
    }

    /**
     * The fetch flag is set even when a pass is running, so the pass after it still fetches.
     */
    fun reSync() {
        fetchFromServer = true
        if (state != State.Sync) {
            sync(networkOperationLiveData.value)
        }
    }

    /**
     * Only marks the flag and starts nothing.
     */
    fun reSyncNextTime() {
        fetchFromServer = true
    }

    private fun sync(dataList: List<NetworkOperation>?) {
        var netOps = dataList
        // Runs again with the latest queued operations while a pass succeeds and the queue changes
        object : Runnable {
            /**
             * Holds whether the latest pass's send succeeded, and the completion handler reads it
             * to decide whether to loop.
             */
            private var lastSendOk = false

            override fun run() {
                if (!isNetworkAvailable) return
                // Checking and setting state under one lock stops two callers from both starting a
                // pass.
                synchronized(this@SyncController) {
                    if (state == State.Sync) return
                    state = State.Sync
                }
                SyncManager.getInstance().syncTime = Date()
                // After a successful pass, a changed non-empty queue starts another pass; otherwise
                // the loop ends.
                nestedSync(netOps).invokeOnCompletion {
                    val newDataList = networkOperationLiveData.value
                    if (lastSendOk && newDataList != null && newDataList.isNotEmpty() && newDataList != netOps) {
                        netOps = newDataList
                        // This works because the finished pass set state back to None, so run
                        // passes the guard again.
                        run()
                    }
                }
            }

            /**
             * Runs on GlobalScope's default dispatcher. firstFullSync is captured at the start so
             * both listener calls report the same value, even though isFirstSync is cleared
             * partway through.
             */
            private fun nestedSync(dataList: List<NetworkOperation>?) = GlobalScope.launch {
                Log.i(TAG, ">>>>>>>>>>>>>>>>>>>> State.Sync")
                state = State.Sync
                val firstFullSync = isFirstSync
                syncStateListener?.invoke(state, firstFullSync)


                val sendResult = SyncManager.getInstance().send(dataList)
                // If the send fails, lastSendOk is false, no get happens and fetchFromServer stays
                // set, so the loop stops and a later pass fetches.
                lastSendOk = sendResult == SyncManager.SendDataStatus.Success

                if (sendResult == SyncManager.SendDataStatus.Success) {
                    Log.i(TAG, "SyncManager.SendDataStatus.Success")

                    if (fetchFromServer) {
                        // Cleared before the get, so a reSync during the get sets it again for the
                        // next pass.
                        fetchFromServer = false

                        val getResult = SyncManager.getInstance().get()
                        Log.i(TAG, "SyncManager.GetDataStatus.Success")

                        // On deactivation the closing listener call and isAllDataLoaded are
                        // skipped, and the deactivate listener is called instead.
                        if (getResult == SyncManager.GetDataStatus.AccountDeactivated) {
                            state = State.None
                            deactivateAccountListener?.invoke()
                            return@launch
                        }
                    }

                    // validatePurchase blocks this coroutine until validation ends, and only then
                    // does the socket connect.
                    if (isFirstSync) {
                        isFirstSync = false
                        validatePurchase()
                        wizardSocket.connect()
                        Log.i(TAG, "Validate/Socket")
                    }
                } else if (isFirstSync) {
                    isFirstSync = false
                    validatePurchase()
                }

                state = State.None
                syncStateListener?.invoke(state, firstFullSync)
                // Set when a first pass ends, whether or not its send succeeded.
                if (firstFullSync) {
                    isAllDataLoaded = true
                }
                Log.i(TAG, "<<<<<<<<<<<<<<<<<<<< sync")
            }
        }.run()
    }

    override fun onLogIn(account: Account) {
        // Switches to the main thread because LiveData.observeForever must be called there.
        // Observing delivers the current queue at once, so onChanged starts a fresh first sync.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                fetchFromServer = true
                isFirstSync = true
                networkOperationLiveData.observeForever(this@SyncController)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onLogOut(account: Account) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // Stops queue observation and disconnects the socket, and the flags are reset so
                // the next login starts with a full first sync.
                networkOperationLiveData.removeObserver(this@SyncController)
                wizardSocket.disconnect()
                fetchFromServer = true
                isFirstSync = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * runBlocking blocks the calling thread until validation finishes. Without stored purchaseInfo
     * the receipt is validated with no arguments. Otherwise productId and purchaseToken are read
     * from its JSON, and a missing key throws JSONException, which is caught and printed.
     */
    private fun validatePurchase(): Unit = runBlocking {
        try {
            val currentAccount = accountManager.currentAccount ?: return@runBlocking

            if (currentAccount.purchaseInfo == null) {
                currentAccount.validateReceipt().await()
            } else {
                val info = JSONObject(currentAccount.purchaseInfo ?: return@runBlocking)
                val productId = info.getString("productId")
                val purchaseToken = info.getString("purchaseToken")
                currentAccount.validateReceipt(productId, purchaseToken).await()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Becomes true when the first pass ends and is never reset in this class.
     */
    var isAllDataLoaded = false
        private set

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        Log.i(TAG, "onForeground")
        // Skipped while a pass runs or before the first sync has finished. Otherwise the purchase
        // is validated on a background coroutine, and reSync forces a server fetch.
        if (state == State.Sync || isFirstSync) {
            return
        }
        GlobalScope.launch {
            validatePurchase()
        }
        reSync()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        Log.i(TAG, "onBackground")
    }
}
