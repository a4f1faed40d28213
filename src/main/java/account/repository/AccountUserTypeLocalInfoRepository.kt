/*
 * Reads the stored account user type on the IO dispatcher and returns an empty string when no
 * value is stored.
 */
package account.repository

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class AccountUserTypeLocalInfoRepository(
    private val insensitiveKeyValueRepository: InsensitiveKeyValueRepository,
    private val ioDispatcher: CoroutineDispatcher
) {

    suspend fun readAccountUserType(): String = withContext(ioDispatcher) {
        // A null from getString also becomes an empty string, so callers never receive null.
        insensitiveKeyValueRepository.getString(KEY_ACCOUNT_USER_TYPE, "") ?: ""
    }

    companion object {
        private const val KEY_ACCOUNT_USER_TYPE = "key_account_user_type"
    }

}
