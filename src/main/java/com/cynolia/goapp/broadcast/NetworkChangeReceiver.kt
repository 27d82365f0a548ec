/*
 * Listens for the "NETWORK_CHANGE" action and copies the string extra "flag" into the shared
 * GoConfig.NETWORK. If the extra is missing or empty, it stores the name of NetworkUtils'
 * NETWORK_UNKNOWN instead. Any other action, or a null context or intent, leaves the value
 * unchanged.
 */
package com.cynolia.goapp.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.NetworkUtils
import com.cynolia.goapp.constant.GoConfig

class NetworkChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        if (context == null || intent == null) return

        if (intent.action == "NETWORK_CHANGE") {
            val flag = intent.getStringExtra("flag")
            if (flag.isNullOrEmpty()) {
                GoConfig.NETWORK = NetworkUtils.NetworkType.NETWORK_UNKNOWN.toString()
            } else {
                GoConfig.NETWORK = flag
            }
        }
    }

    /**
     * Maps a NetworkUtils.NetworkType name to a digit string: WIFI gives "1", 2G, 3G and 4G give
     * "2", "3" and "4", and anything else, including null, gives "0".
     */
    private fun getNetworkType(netType: String?) = when (netType) {
        NetworkUtils.NetworkType.NETWORK_WIFI.toString() -> {
            "1"
        }

        NetworkUtils.NetworkType.NETWORK_2G.toString() -> {
            "2"
        }

        NetworkUtils.NetworkType.NETWORK_3G.toString() -> {
            "3"
        }

        NetworkUtils.NetworkType.NETWORK_4G.toString() -> {
            "4"
        }

        else -> {
            "0"
        }
    }
}
