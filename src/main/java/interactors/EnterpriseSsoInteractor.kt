/*
 * Runs the two steps of domain single sign-on as separate calls, each ending in one Callback call.
 * getDomainSsoAuthUrl fetches the sign-in page address for an email, and getSsoDomainToken trades
 * the page's one-time token for a token. A null response from ssoApi stands for a network failure
 * and returns at once.
 */
package interactors

import api.EnterpriseSsoApi
import api.TeamApi

/**
 * Enterprise (domain) single sign-on: the identity provider's sign-in page for an email's domain,
 * then the page's one-time token traded for a single sign-on token.
 */
class EnterpriseSsoInteractor(private val ssoApi: EnterpriseSsoApi, private val teamApi: TeamApi, private val callback: Callback) {
    interface Callback {
        fun onSuccessDomainSsoAuthUrl(url: String)
        fun onFailedDomainSsoAuthUrl(error: String)
        fun onInvalidEmailDomainSsoAuthUrl(error: String)
        fun onThrottledErrorDomainSsoAuthUrl(errorCode: Int)
        fun onUnexpectedErrorDomainSsoAuthUrl()
        fun onNetworkExceptionDomainSsoAuthUrl()
        fun onSuccessSsoDomainToken(token: String)
        fun onFailedSsoDomainToken(error: String)
        fun onSuccessSsoDomainTokenNotMigrated()
        fun onSuccessSsoDomainTokenNotExists()
        fun onUnexpectedErrorSsoDomainToken()
        fun onNetworkExceptionSsoDomainToken()
    }

    /** The same as getSsoDomainToken, under the name the sign-in screen calls. */
    suspend fun fetchSsoData(oneToken: String) = getSsoDomainToken(oneToken)

    suspend fun getSsoDomainToken(oneToken: String) {
        val response = ssoApi.domainToken(oneToken) ?: return callback.onNetworkExceptionSsoDomainToken()
        val body = response.body()
        when {
            // Only "exists" yields a token; "not_migrated" has its own callback, and any other
            // status, or none at all, counts as not existing.
            response.isSuccessful && body != null -> when (body.get("status")?.asString) {
                "exists" -> callback.onSuccessSsoDomainToken(body.get("token").asString)
                "not_migrated" -> callback.onSuccessSsoDomainTokenNotMigrated()
                else -> callback.onSuccessSsoDomainTokenNotExists()
            }
            // A 400 passes the server's detail, or an empty string when it has none; any other
            // failure, and a success without a body, is unexpected.
            response.code() == 400 -> callback.onFailedSsoDomainToken(ssoApi.detail(response).orEmpty())
            else -> callback.onUnexpectedErrorSsoDomainToken()
        }
    }

    suspend fun getDomainSsoAuthUrl(email: String) {
        val response = ssoApi.authUrl(email) ?: return callback.onNetworkExceptionDomainSsoAuthUrl()
        val url = response.body()?.get("auth_url")?.asString
        when {
            response.isSuccessful && url != null -> callback.onSuccessDomainSsoAuthUrl(url)
            response.code() == 400 -> callback.onInvalidEmailDomainSsoAuthUrl(ssoApi.detail(response).orEmpty())
            // Retry-After is read as whole seconds: "30" gives 30, while a missing or non-numeric
            // header gives 0.
            response.code() == 429 -> callback.onThrottledErrorDomainSsoAuthUrl(response.headers()["Retry-After"]?.toIntOrNull() ?: 0)
            // Only a success without auth_url reaches this branch. Other failures fall to the last
            // branch, so a 503 without detail reports "HTTP 503".
            response.isSuccessful -> callback.onUnexpectedErrorDomainSsoAuthUrl()
            else -> callback.onFailedDomainSsoAuthUrl(ssoApi.detail(response) ?: "HTTP ${response.code()}")
        }
    }
}
