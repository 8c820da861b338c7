/*
 * Callbacks are kept by key, so registering again under the same key replaces the old one. listen
 * installs a single broadcast receiver; on each broadcast it reads the active network and passes
 * the state to every callback registered at that moment.
 */
package com.fenrorex.universal.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Tells every registered callback when connectivity changes: connected or not, and the
 * ConnectivityManager type of the active network (-1 when there is none).
 */
object Network {

    interface ICallback {
        fun onNetworkTransform(isConnected: Boolean, netType: Int)
    }

    /**
     * A concurrent map, so register and unregister may run while a broadcast iterates over the
     * values.
     */
    private val callbacks = ConcurrentHashMap<String, ICallback>()
    private var receiver: BroadcastReceiver? = null

    fun register(key: String, callback: ICallback) {
        callbacks[key] = callback
    }

    fun unregister(key: String) {
        callbacks.remove(key)
    }

    /**
     * Starts watching connectivity with the application context; later calls change nothing.
     */
    @Synchronized
    fun listen(context: Context) {
        // The null check under the object's lock keeps a second call from registering a second
        // receiver.
        if (receiver != null) return
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val info = manager.activeNetworkInfo
                val isConnected = info?.isConnected == true
                for (callback in callbacks.values) {
                    callback.onNetworkTransform(isConnected, info?.type ?: -1)
                }
            }
        }
        // The application context keeps the receiver registered beyond the lifetime of any single
        // activity.
        context.applicationContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}
