package app.repository.team

import al.i0_2
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import kotlinx.coroutines.withContext

class SlotsCountLocalInfoRepository(
    private val insensitiveKeyValueRepository: InsensitiveKeyValueRepository,
    private val ioDispatcher: i0_2
) {

    /**
     * Reads on ioDispatcher; 0 is the default passed for when no count is stored.
     */
    suspend fun readSlotsCount(): Int =
        withContext(ioDispatcher) { insensitiveKeyValueRepository.getInt(KEY_SLOTS_COUNT, 0) }

    companion object {
        private const val KEY_SLOTS_COUNT = "team_slots_count"
    }
}
