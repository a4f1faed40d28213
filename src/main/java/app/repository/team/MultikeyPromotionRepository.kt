/*
 * Reads one boolean flag on the I/O dispatcher, passing true as the default.
 */
package app.repository.team

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class MultikeyPromotionRepository(
    private val insensitiveKeyValueRepository: InsensitiveKeyValueRepository,
    private val ioDispatcher: CoroutineDispatcher,
) {
    suspend fun getMultikeyPromotionValue(): Boolean = withContext(ioDispatcher) {
        // Because of the withContext wrapper, callers may invoke this from the main thread.
        insensitiveKeyValueRepository.getBoolean(
            "authorized_feature_show_multikey_promotion",
            true,
        )
    }
}
