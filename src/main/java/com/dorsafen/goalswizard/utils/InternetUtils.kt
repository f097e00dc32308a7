/*
 * Reports whether the device currently has a usable network. On API 23 and above it checks the
 * active network's transports. Below that it falls back to activeNetworkInfo. A missing
 * application context or service makes the result false.
 */
package com.dorsafen.goalswizard.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.dorsafen.goalswizard.ApplicationUtil

class InternetUtils {
    companion object {
        /**
         * Looked up again on every read. It is null when ApplicationUtil.appContext is null or the
         * service is not a ConnectivityManager.
         */
        private val connectivityManager: ConnectivityManager?
            get() = ApplicationUtil.appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        fun internetOnAvailable() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val capabilities = connectivityManager?.run {
                getNetworkCapabilities(connectivityManager?.activeNetwork)
            }

            // Capabilities are null when there is no manager or no active network, which counts as
            // offline.
            if (capabilities == null) {
                false
            } else {
                // Check internet connection
                (
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                        )
            }
        } else {
            // On older APIs, true only when an active network exists and reports itself connected.
            connectivityManager?.activeNetworkInfo != null && connectivityManager?.activeNetworkInfo?.isConnected == true
        }

    }
}
