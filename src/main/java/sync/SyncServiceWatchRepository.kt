/*
 * Runs the coordinator's blocking full sync on the injected dispatcher and turns its SyncAnswer,
 * or a thrown exception, into a Result for the caller.
 */
package sync

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import storage.SyncAnswer
import synchronizer.SyncCoordinator

/** Runs a full sync and tells how it ended. */
class SyncServiceWatchRepository(private val syncCoordinator: SyncCoordinator, private val dispatcher: CoroutineDispatcher) {
    sealed class Result {
        object Success : Result()
        object NetworkError : Result()
        class Exception(val exception: kotlin.Exception) : Result()
        object Unknown : Result()
        object Other : Result()
    }

    /**
     * withContext moves the synchronized, blocking runFullSync off the caller's thread; a second
     * call waits until the running sync ends.
     */
    suspend fun sync(): Result = withContext(dispatcher) {
        try {
            when (val answer = syncCoordinator.runFullSync()) {
                is SyncAnswer.Success -> Result.Success
                // A failure without an HTTP status is one of the connection.
                is SyncAnswer.Failed -> if (answer.reason.startsWith("HTTP")) Result.Other else Result.NetworkError
                is SyncAnswer.Throttled, SyncAnswer.Unauthorized, SyncAnswer.Outdated -> Result.Other
                else -> Result.Unknown
            }
        } catch (e: kotlin.Exception) {
            // Any Exception thrown by the sync comes back as Result.Exception instead of leaving
            // this method.
            Result.Exception(e)
        }
    }
}
