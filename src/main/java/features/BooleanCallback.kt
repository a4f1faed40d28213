package features

import android.content.Context
import android.net.ConnectivityManager
import com.server.auditor.ssh.client.app.TermiusApplication

/** Asks whether the device is online before a step that needs the backend, and answers the observer. */
object BooleanCallback {
    interface Observer {
        fun onTrue()
        fun onFalse()
    }

    @Suppress("DEPRECATION")
    fun request(observer: Observer) {
        val manager = TermiusApplication.getTermiusAppContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (manager.activeNetworkInfo?.isConnected == true) observer.onTrue() else observer.onFalse()
    }

    /** The same question, answered as true or false. */
    fun checkConnection(callback: (Boolean) -> Unit) = request(object : Observer {
        override fun onTrue() = callback(true)
        override fun onFalse() = callback(false)
    })
}
