/*
 * Asks SrpSaltRepo for the salt once per call and maps each of its four result kinds one to one
 * onto this class's own Result.
 */
package repository

import sync.repo.SrpSaltRepo

/** The account's SRP salt and its identifier, as the crypto migration reads them. */
class SrpSaltApiRepo(private val srpSaltRepo: SrpSaltRepo) {
    sealed class Result {
        class Success(val salt: ByteArray, val id: String) : Result()
        object Network : Result()
        class Detailed(val message: String) : Result()
        class Throwable(val throwable: kotlin.Throwable?) : Result()
    }

    /**
     * The when has no else branch, so it compiles only while it covers every SrpSaltResult case.
     * The identifier becomes id, and an I/O error becomes Network.
     */
    suspend fun getSalt(): Result = when (val result = srpSaltRepo.requestSrpSalt()) {
        is SrpSaltRepo.SrpSaltResult.Success -> Result.Success(result.salt, result.identifier)
        is SrpSaltRepo.SrpSaltResult.IoError -> Result.Network
        is SrpSaltRepo.SrpSaltResult.Failure -> Result.Detailed(result.details)
        is SrpSaltRepo.SrpSaltResult.ThrowableError -> Result.Throwable(result.t)
    }
}
