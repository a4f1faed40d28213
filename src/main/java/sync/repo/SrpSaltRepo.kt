/*
 * Fetches the SRP salt from the sync API and turns every outcome into an SrpSaltResult instead of
 * throwing. requestSrpSalt builds a REST client from the settings storage and runs the call on the
 * network dispatcher. It then hands a successful body to toSalt or a failed response to
 * parseError. requestSrpSaltBlocking wraps the same path for callers outside coroutines.
 */
package sync.repo

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.server.auditor.ssh.client.app.SettingsStorage
import com.server.auditor.ssh.client.synchronization.api.models.srp.SrpSaltBadRequestError
import com.server.auditor.ssh.client.synchronization.api.models.srp.SrpSaltResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.io.IOException

class SrpSaltRepo(
    private val restApiClientFactory: SettingsStorage,
    private val networkDispatcher: CoroutineDispatcher,
    private val jsonConverter: Gson,
) {
    /**
     * Reads the error body as JSON into SrpSaltBadRequestError. A malformed body throws
     * JsonParseException, which requestSrpSalt turns into ThrowableError because this runs inside
     * its try.
     */
    private fun parseError(response: Response<SrpSaltResponse>): SrpSaltResult {
        val errorBody = response.errorBody()?.string().orEmpty()
        val details = jsonConverter.fromJson(errorBody, SrpSaltBadRequestError::class.java)
        return SrpSaltResult.Failure(details.detail)
    }

    private fun toSalt(response: SrpSaltResponse): SrpSaltResult {
        val saltBase64 = response.salt
        // Decodes the Base64 text. Invalid input throws here, and the generic catch in
        // requestSrpSalt reports it as ThrowableError.
        val salt = Base64.decode(saltBase64, Base64.DEFAULT)
        val saltIdentifier = response.identifier
        return SrpSaltResult.Success(salt, saltIdentifier)
    }

    suspend fun requestSrpSalt(): SrpSaltResult {
        val restApiClient =
            restApiClientFactory.createSyncRestInterface() ?: return SrpSaltResult.Failure("Cannot initialize request")
        try {
            val response = withContext(networkDispatcher) {
                restApiClient.requestSrpSalt()
            }
            // A 2xx reply with a null body is reported as Failure, never as Success.
            return if (response.isSuccessful) {
                response.body()?.let {
                    toSalt(it)
                } ?: SrpSaltResult.Failure("Unexpected response")
            } else {
                parseError(response)
            }
        } catch (jsonParseException: JsonParseException) {
            return SrpSaltResult.ThrowableError(jsonParseException)
        } catch (ioException: IOException) {
            // IOException is caught before the generic Exception handler, so network failures stay
            // distinguishable as IoError.
            return SrpSaltResult.IoError(ioException)
        } catch (exception: Exception) {
            return SrpSaltResult.ThrowableError(exception)
        }
    }

    /**
     * Blocks the calling thread until the request finishes, while the network call itself still
     * runs on networkDispatcher.
     */
    fun requestSrpSaltBlocking(): SrpSaltResult = runBlocking {
        return@runBlocking requestSrpSalt()
    }

    sealed class SrpSaltResult {
        class Success(val salt: ByteArray, val identifier: String): SrpSaltResult()
        class Failure(val details: String): SrpSaltResult()
        class ThrowableError(val t: Throwable): SrpSaltResult()
        class IoError(private val t: IOException): SrpSaltResult()
    }
}
