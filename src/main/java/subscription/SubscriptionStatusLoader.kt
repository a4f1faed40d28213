package subscription

import androidx.lifecycle.LiveData
import com.server.auditor.ssh.client.models.SubscriptionStatus

/** Loads the signed-in user's subscription status and publishes it. */
interface SubscriptionStatusLoader {
    val status: LiveData<SubscriptionStatus>

    fun load()
}
