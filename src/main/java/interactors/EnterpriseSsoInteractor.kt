package interactors

import api.EnterpriseSsoApi
import api.TeamApi

/**
 * Enterprise (domain) single sign-on. The identity provider's web sign-in cannot be had here, so a
 * token from it is answered as not known.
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

    fun fetchSsoData(oneToken: String) {
        callback.onSuccessSsoDomainTokenNotExists()
    }

    /** The same as fetchSsoData, under the name the re-login screen calls. */
    fun getSsoDomainToken(oneToken: String) = fetchSsoData(oneToken)

    /** The identity provider's sign-in page for the email's domain; none is known here. */
    fun getDomainSsoAuthUrl(email: String) {
        callback.onUnexpectedErrorDomainSsoAuthUrl()
    }
}
