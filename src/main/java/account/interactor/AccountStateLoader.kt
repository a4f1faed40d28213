package account.interactor

import androidx.lifecycle.LiveData
import com.server.auditor.ssh.client.models.UserAccount

/** Loads the signed-in user's account from the stored account keys and publishes it. */
interface AccountStateLoader {
    fun refreshUserAccount()

    fun stopListening()

    fun getLiveAccount(): LiveData<UserAccount>

    /** Told when an ended trial's promo has not been shown yet. */
    interface Callback {
        fun onTrialExpired()
    }
}
