/*
 * Reads the stored team member count as UTF-8 text on the I/O dispatcher and parses it as an
 * integer.
 */
package app.repository.team

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.keys.storage.KeyValueStorage

class LocalTeamMembersCountRepository(
    private val keyValueStorage: KeyValueStorage,
    private val ioDispatcher: CoroutineDispatcher,
) {
    suspend fun getLocalTeamMembersCount(): Int = withContext(ioDispatcher) {
        val bytesValue = keyValueStorage.get("7465616D496E666F4D656D62657273436F756E74", ByteArray(0)) ?: ByteArray(0)
        // For example, bytes "12" give 12, while empty, missing or non-numeric bytes such as "abc"
        // give 0.
        bytesValue.toString(Charsets.UTF_8).toIntOrNull() ?: 0
    }

    companion object
}
