/*
 * Fetches the user's shared bulk data through a sync REST interface from the service locator and
 * turns every outcome into a FetchResult. The request runs on the locator's syncStore context. A
 * successful response with a body becomes Success, and any other response goes through toResult. A
 * missing interface, or an error response without a usable detail, gives Empty. IOException
 * becomes Cancelled and any other exception becomes Error.
 */
package app.repository.team

import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData
import java.io.IOException
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

class FetchSharedDataRepository {

    sealed class FetchResult {
        data class Error(val exception: Exception): FetchResult()
        data class Failed(val message: String): FetchResult()
        data class Success(val bulkData: BulkModelFullData): FetchResult()
        object Cancelled: FetchResult()
        object Empty: FetchResult()
    }

    suspend fun fetchSharedData(): FetchResult {
        val sri = ServiceLocator.INSTANCE.apiKeyProvider.createSyncRestInterface() ?: return FetchResult.Empty

        return try {
            val response = withContext(ServiceLocator.INSTANCE.syncStore) {
                sri.requestUserSharedDataForDeactivate()
            }
            // The null check on body() is what makes the later !! hold.
            if (response.isSuccessful && response.body() != null) {
                FetchResult.Success(response.body()!!)
            } else {
                response.toResult()
            }
        } catch (e: IOException) {
            FetchResult.Cancelled
        } catch (e: Exception) {
            FetchResult.Error(e)
        }
    }

    @Throws(IOException::class)
    private fun Response<BulkModelFullData>.toResult() = when (code()) {
        // For example, a 403 with body {"detail":"denied"} gives Failed("denied"), a 401 without
        // detail gives Empty, and a 500 always gives Empty.
        401, 403 -> extractDetail(errorBody())?.let {
            FetchResult.Failed(it)
        } ?: FetchResult.Empty
        else -> FetchResult.Empty
    }

    /**
     * Gets api error body and tries to extract `detail` from the `json`. Returns null if it contains none of it
     * or the body is not valid json.
     */
    @Throws(IOException::class)
    private fun extractDetail(body: ResponseBody?): String? = try {
        // A null body becomes an empty string, which JSONObject rejects with JSONException, so the
        // result is null.
        val errorJson = JSONObject(body?.string() ?: "")
        if (errorJson.has("detail")) {
            errorJson.getString("detail")
        } else {
            null
        }
    } catch (e: JSONException) {
        null
    }


    companion object

}
