package storage

import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData
import kotlinx.coroutines.runBlocking
import java.io.IOException

/** The backend's answer to a sync. */
sealed class SyncAnswer {
    class Success(val data: BulkModelFullData) : SyncAnswer()
    /** The device key is no longer valid (401). */
    object Unauthorized : SyncAnswer()
    /** The backend no longer serves this app version (490). */
    object Outdated : SyncAnswer()
    /** Too many requests (429): try again after this many seconds. */
    class Throttled(val retryAfterSeconds: Long) : SyncAnswer()
    class Failed(val reason: String) : SyncAnswer()
}

/** The remote side of a sync: what the backend holds. Sends one bulk and reads the answer. */
class RemoteSyncStore {

    /** Blocks until the backend answers; run it off the main thread. */
    fun send(bulk: BulkModel): SyncAnswer {
        val api = ServiceLocator.INSTANCE.apiKeyProvider.createSyncRestInterface()
            ?: return SyncAnswer.Unauthorized
        return try {
            val response = runBlocking { api.postBulk(bulk) }
            val body = response.body()
            when {
                response.isSuccessful && body != null -> SyncAnswer.Success(body)
                response.code() == 401 -> SyncAnswer.Unauthorized
                response.code() == 490 -> SyncAnswer.Outdated
                response.code() == 429 -> SyncAnswer.Throttled(response.headers()["Retry-After"]?.toLongOrNull() ?: 60L)
                else -> SyncAnswer.Failed("HTTP ${response.code()}")
            }
        } catch (e: IOException) {
            SyncAnswer.Failed(e.toString())
        }
    }
}
