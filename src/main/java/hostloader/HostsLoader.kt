/*
 * Reads every host from the repository on the IO dispatcher and keeps only those flagged as
 * shared, so it must be called from a coroutine.
 */
package hostloader

import app.repository.HostDBRepository
import com.server.auditor.ssh.client.models.Host
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The hosts shared with the team. */
class HostsLoader(private val hostDBRepository: HostDBRepository) {
    suspend fun load(): List<Host> = withContext(Dispatchers.IO) {
        hostDBRepository.allHosts.filter { it.isShared }
    }
}
