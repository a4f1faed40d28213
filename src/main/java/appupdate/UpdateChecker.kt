package appupdate

import android.content.Intent
import android.net.Uri
import com.server.auditor.ssh.client.app.TermiusApplication

/**
 * Brings the app's newer version. Google Play's in-app update cannot be had here, so the app's page
 * in the store app is opened; [listener] learns whether a store app is there to open it.
 */
class UpdateChecker(private val listener: Listener) {

    interface Listener {
        fun onPlayServicesAreAvailable()

        fun onPlayServicesAreNotUnavailable()
    }

    fun installUpdate() {
        val context = TermiusApplication.getTermiusAppContext()
        val storePage = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (storePage.resolveActivity(context.packageManager) == null) {
            listener.onPlayServicesAreNotUnavailable()
        } else {
            listener.onPlayServicesAreAvailable()
            context.startActivity(storePage)
        }
    }
}
