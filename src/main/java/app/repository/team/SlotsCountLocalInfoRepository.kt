/*
 * Reads the team slot count from the key-value store on the I/O dispatcher.
 */
package app.repository.team

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class SlotsCountLocalInfoRepository(
    private val insensitiveKeyValueRepository: InsensitiveKeyValueRepository,
    private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * 0 is passed as the fallback value when reading the team_slots_count key.
     */
    suspend fun readSlotsCount(): Int =
        withContext(ioDispatcher) { insensitiveKeyValueRepository.getInt(KEY_SLOTS_COUNT, 0) }

    companion object {
        private const val KEY_SLOTS_COUNT = "team_slots_count"
    }
}
