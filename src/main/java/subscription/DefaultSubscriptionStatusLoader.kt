/*
 * Turns two stored account strings into a SubscriptionStatus. load reads the user type and the
 * period end, picks expired, active or none, publishes the result through the LiveData and then
 * runs onLoaded. parseMillis tries three date layouts in turn to get the period end in epoch
 * milliseconds.
 */
package subscription

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.keys.storage.KeyValueStorage
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.models.ActiveSubscriptionStatus
import com.server.auditor.ssh.client.models.ExpiredSubscriptionStatus
import com.server.auditor.ssh.client.models.NoSubscriptionStatus
import com.server.auditor.ssh.client.models.SubscriptionStatus
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Reads the subscription status from the account keys that sync stores: the account's user type
 * ("Premium", "Trial", "... expired") and the end of its billing period. [onLoaded] runs after each
 * load.
 */
class DefaultSubscriptionStatusLoader(
    private val preferences: SharedPreferences,
    private val keyValueStorage: KeyValueStorage?,
    private val appStorage: AppStorage,
    private val onLoaded: Runnable
) : SubscriptionStatusLoader {
    private val statusLiveData = MutableLiveData<SubscriptionStatus>()

    override val status: LiveData<SubscriptionStatus> get() = statusLiveData

    override fun load() {
        val userType = preferences.getString("key_account_user_type", "") ?: ""
        val until = preferences.getString("key_user_account_period_until", "") ?: ""
        val status = when {
            // This check comes first, so a type such as "Premium expired" counts as expired, not
            // active.
            userType.endsWith("expired") -> ExpiredSubscriptionStatus()
            // Time left is the period end minus now, which turns negative once the period has
            // passed; an empty or unparseable end gives Long.MAX_VALUE.
            userType == "Premium" || userType == "Trial" ->
                ActiveSubscriptionStatus(parseMillis(until)?.minus(System.currentTimeMillis()) ?: Long.MAX_VALUE)
            else -> NoSubscriptionStatus()
        }
        // LiveData's value setter must be called on the main thread, so load must run there too.
        statusLiveData.value = status
        onLoaded.run()
    }

    private fun parseMillis(date: String): Long? {
        if (date.isEmpty()) return null
        // A date-only value fails both timestamp layouts and is read by the last one as midnight
        // in the device's default time zone.
        for (pattern in listOf("yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd")) {
            try {
                return SimpleDateFormat(pattern, Locale.US).parse(date)?.time
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        return null
    }
}
