package crypto

import account.repository.IxteLixAccountInfoSaveRepository
import app.keys.storage.KeyValueStorage
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.AccountResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.CreateATeamResponse
import kotlinx.coroutines.Dispatchers

/** Keeps what a sign-in or a profile read tells about the account and its team, in the keys the account screens read. */
class KeyStorage(private val keyValueStorage: KeyValueStorage, private val termiusStorage: TermiusStorage) {
    suspend fun saveAccount(account: AccountResponse?) {
        if (account == null) return
        // The team is kept as a new team's, before the user type the account screens follow; none drops a kept one.
        IxteLixAccountInfoSaveRepository(Dispatchers.IO, termiusStorage).saveTeamInfo(CreateATeamResponse(account.team))
        termiusStorage.planType = account.planType
        termiusStorage.preferences.edit()
            .putString("key_account_email", account.email)
            .putBoolean("key_account_email_confirmed", account.emailConfirmed == true)
            .putBoolean("settingsTwoFactorEnabled", account.otpEnabled == true)
            .putString("key_account_now", account.now)
            .putString("key_account_user_type", account.userType)
            .putString("key_user_account_period_from", account.currentPeriod?.from)
            .putString("key_user_account_period_until", account.currentPeriod?.until)
            .putString("expired_screen_type", account.expiredScreenType)
            .apply()
    }
}
