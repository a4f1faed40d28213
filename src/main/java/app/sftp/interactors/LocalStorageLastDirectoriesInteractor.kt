/*
 * Keeps up to three most recently used local directory URIs, newest first, under three fixed keys
 * of the key-value repository, and hands the readable ones back through LastDirectoriesCallback.
 * Reads collect whichever keys are set. Readability is checked with DocumentFile on ioDispatcher.
 * rememberLastDirectory reorders the list before rewriting all keys. Both public methods suspend
 * and must be called from a coroutine.
 */
package app.sftp.interactors

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import com.server.auditor.ssh.client.app.TermiusApplication
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class LocalStorageLastDirectoriesInteractor(
    private val insensitiveKeyValueRepository: InsensitiveKeyValueRepository,
    private val ioDispatcher: CoroutineDispatcher,
    private val callback: LastDirectoriesCallback
) {
    companion object {
        private const val LAST_LOCAL_DEVICE_DIRECTORY = "last_local_dir_uri"
        private const val SECOND_LAST_LOCAL_DEVICE_DIRECTORY = "second_last_local_dir_uri"
        private const val THIRD_LAST_LOCAL_DEVICE_DIRECTORY = "third_last_local_dir_uri"
        /**
         * Matches the number of keys above, and the insert path trims the list to this size.
         */
        private const val MAX_STORE_LAST_DIRECTORIES_COUNT = 3
    }

    suspend fun prepareAvailableLastDirectories() {
        val allLastDirectories = getLastDirectories()
        val validLastDirectories = filterAvailableDirectories(allLastDirectories)
        callback.onLastDirectoriesReady(validLastDirectories)
    }

    /**
     * The most recent directory goes first. With stored [A, B, C], remembering D drops C and gives
     * [D, A, B]; remembering B moves it forward to give [B, A, C]; remembering A keeps the order
     * but still rewrites storage.
     */
    suspend fun rememberLastDirectory(lastDirectory: String) {
        val lastDirectories = ArrayList(getLastDirectories())
        if (!lastDirectories.contains(lastDirectory)) {
            // The list is full: drop one entry before inserting the new one
            if (lastDirectories.size == MAX_STORE_LAST_DIRECTORIES_COUNT) {
                lastDirectories.removeAt(lastDirectories.size - 1)
            }
            lastDirectories.add(0, lastDirectory)
        } else {
            val currentLastDirectoryIndex = lastDirectories.indexOf(lastDirectory)
            if (currentLastDirectoryIndex > 0) {
                lastDirectories.removeAt(currentLastDirectoryIndex)
                lastDirectories.add(0, lastDirectory)
            }
        }
        // Unreadable entries are dropped before saving, so a revoked directory disappears from
        // storage as well as from the list that is shown.
        saveLastDirectories(filterAvailableDirectories(lastDirectories))
    }

    private fun getLastDirectories(): List<String> {
        val lastDirectories = ArrayList<String>()
        // A missing key is skipped rather than kept as a gap, so if only the first and third keys
        // are set, the result is a two-element list.
        insensitiveKeyValueRepository.getString(LAST_LOCAL_DEVICE_DIRECTORY, null)?.let {
            lastDirectories.add(it)
        }
        insensitiveKeyValueRepository.getString(SECOND_LAST_LOCAL_DEVICE_DIRECTORY, null)?.let {
            lastDirectories.add(it)
        }
        insensitiveKeyValueRepository.getString(THIRD_LAST_LOCAL_DEVICE_DIRECTORY, null)?.let {
            lastDirectories.add(it)
        }
        return lastDirectories
    }

    private fun saveLastDirectories(directories: List<String>) {
        insensitiveKeyValueRepository.edit().also {
            // All keys are cleared first so a shorter list cannot leave a stale entry in a later
            // key; for example, saving [A] after [A, B, C] leaves only the first key set.
            it.remove(LAST_LOCAL_DEVICE_DIRECTORY)
            it.remove(SECOND_LAST_LOCAL_DEVICE_DIRECTORY)
            it.remove(THIRD_LAST_LOCAL_DEVICE_DIRECTORY)
        }.apply()
        // The iterator fills the keys in list order and ignores anything after the third entry.
        val directoriesIterator = directories.iterator()
        if (directoriesIterator.hasNext()) {
            insensitiveKeyValueRepository.edit().putString(LAST_LOCAL_DEVICE_DIRECTORY, directoriesIterator.next()).apply()
        }
        if (directoriesIterator.hasNext()) {
            insensitiveKeyValueRepository.edit().putString(SECOND_LAST_LOCAL_DEVICE_DIRECTORY, directoriesIterator.next()).apply()
        }
        if (directoriesIterator.hasNext()) {
            insensitiveKeyValueRepository.edit().putString(THIRD_LAST_LOCAL_DEVICE_DIRECTORY, directoriesIterator.next()).apply()
        }
    }

    private suspend fun filterAvailableDirectories(directories: List<String>): List<String> {
        return withContext(ioDispatcher) {
            val filteredDirectories = ArrayList<String>()
            for (directory in directories) {
                val directoryUri = Uri.parse(directory)
                // fromTreeUri can return null, so the == true check below treats a null result
                // like a directory that cannot be read.
                val documentDirectory = DocumentFile.fromTreeUri(
                    TermiusApplication.getAppContext(), directoryUri
                )
                if (documentDirectory?.canRead() == true) {
                    filteredDirectories.add(directory)
                }
            }
            filteredDirectories
        }
    }

    interface LastDirectoriesCallback {
        fun onLastDirectoriesReady(lastLocalDirectories: List<String>)
    }
}
