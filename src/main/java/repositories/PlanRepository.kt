package repositories

import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import crypto.KeyStorage
import kotlinx.coroutines.Dispatchers
import sync.repo.UserProfileApiRepository

/** The account's plan as the backend has it. */
class PlanRepository(private val apiClientFactory: ApiClientFactory) {

    /** Reads the account's plan and trial state anew and stores them where the account screens read them. */
    suspend fun refreshPlan(): Boolean {
        val profile = UserProfileApiRepository(
            apiClientFactory.settingsStorage, Dispatchers.IO, ServiceLocator.INSTANCE.jsonConverter
        ).requestUserProfile()
        if (profile !is UserProfileApiRepository.UserProfileResult.Success) return false
        val storage = TermiusStorage.getInstance()
        KeyStorage(storage.keyValueStorage, storage).saveAccount(profile.bulkAccountResponse.account)
        return true
    }
}
