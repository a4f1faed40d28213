package network

import android.content.Context
import android.net.ConnectivityManager
import com.server.auditor.ssh.client.app.TermiusApplication

/** Tells a caller whether the device has a connected network right now. */
object ConnectivityChecker {
    @JvmStatic
    fun checkConnection(callback: (Boolean) -> Unit) {
        val manager = TermiusApplication.getAppContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        callback(manager.activeNetworkInfo?.isConnected == true)
    }
}
