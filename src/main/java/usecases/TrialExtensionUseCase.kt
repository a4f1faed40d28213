package usecases

import app.repository.team.TrialExtensionRepository

/** Asks the backend to extend the team trial. */
class TrialExtensionUseCase(private val repository: TrialExtensionRepository) {
    sealed class Result {
        data class Success(val extendedUntil: String) : Result()
        data class Failure(val code: Int) : Result()
        /** The trial cannot be extended (any more). */
        object Finished : Result()
        object Error : Result()
    }

    suspend fun execute(): Result = repository.requestExtension()
}
