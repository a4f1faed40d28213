/*
 * Reads the packages for the given ids on dispatcher and maps each one to a PackageItem with its
 * id, label and shared flag. The callback then runs in the caller's coroutine context once
 * withContext returns.
 */
package interactors

import app.repository.PackageDBRepository
import com.server.auditor.ssh.client.models.PackageItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Loads the snippet packages to be shared. */
class PackageInteractor(
    private val repository: PackageDBRepository,
    private val dispatcher: CoroutineDispatcher,
    private val callback: Callback
) {
    interface Callback {
        fun onPackageItemsListReady(packages: List<PackageItem>)
    }

    suspend fun loadPackageItems(ids: LongArray) {
        callback.onPackageItemsListReady(withContext(dispatcher) {
            repository.getByIds(ids).map { PackageItem(it.idInDatabase, it.label, it.isShared) }
        })
    }
}
