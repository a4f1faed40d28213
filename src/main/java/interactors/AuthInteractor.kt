/*
 * Turns an email-and-password sign-in into one Callback call per backend result. signIn decodes
 * the hex password back to text and passes it to authApi.login together with the device name.
 * handle then maps each AuthApi.Result case to its callback method. On success the returned
 * account is stored through keyStorage before any callback, and a team plan combined with local
 * personal data takes its own path. The companion's create builds every dependency from the app's
 * shared instances, so a caller supplies only the Callback.
 */
package interactors

import analytics.AnalyticsTracker
import api.AuthApi
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import crypto.DeviceInfo
import crypto.KeyPairFactory
import crypto.KeyStorage
import crypto.SessionKeyHelper
import device.KeyMaterial
import kotlinx.coroutines.Dispatchers
import logindata.DbAdapters
import token.TokenApi

/**
 * Signs in with email and password. The answer goes to the callback: signed in (or signed in to a
 * team while this device holds personal data), the second factor is asked for, or why not.
 */
class AuthInteractor(
    private val tokenApi: TokenApi,
    private val authApi: AuthApi,
    private val dbAdapters: DbAdapters,
    private val deviceInfo: DeviceInfo,
    private val keyPairFactory: KeyPairFactory,
    private val keyMaterial: KeyMaterial,
    private val keyStorage: KeyStorage,
    private val sessionKeyHelper: SessionKeyHelper,
    private val callback: Callback,
) {
    /** The email and the password as the hex of its UTF-8 bytes; [otpToken] is the second-factor code. */
    class Credentials(val email: String, val password: ByteArray, val otpToken: String? = null)

    /**
     * handle calls one of these for each result it gets; onEmptyEvent and onTeamSSORequired have
     * empty default bodies, so an implementer may leave them out.
     */
    interface Callback {
        fun onLoggedIn(authResponseModel: AuthResponseModel)
        fun onLoggedInToTeamWithPersonalData(authResponseModel: AuthResponseModel)
        fun onLegacyLoginRequired(credentials: Credentials)
        fun onSignInInvalidCredentials(message: String)
        fun onLoginOTPError(error: AuthyTokenErrorModel)
        fun onLoginMinimalVersionError(error: MinimalVersionErrorModel)
        fun appIsOutDated(message: String)
        fun onLoginError(details: String)
        fun onUserScheduledToDelete(message: String)
        fun onLoginFailed()
        fun onAuthIsBlocked(code: Int?)
        fun onCannotInitializeClientSession()
        fun onClientNotAgreeServerPublicData()
        fun onLoginNetworkError()
        fun onSignInUnexpectedError()
        fun onEmptyEvent() = Unit
        /** The account's team signs in only through its single sign-on. */
        fun onTeamSSORequired() = Unit
    }

    suspend fun signIn(credentials: Credentials) {
        // The password goes to login as text: decodeHex turns the hex bytes back into the typed
        // string first, and a missing otpToken is passed on as null.
        handle(authApi.login(credentials.email, decodeHex(credentials.password), credentials.otpToken, deviceInfo.name))
    }

    /** The same sign-in again; the backend has one way to sign in with a password. */
    suspend fun signInLegacy(credentials: Credentials) = signIn(credentials)

    /**
     * Each branch ends in a single callback call with nothing after it, so the callback is the
     * last step of a sign-in.
     */
    private suspend fun handle(result: AuthApi.Result) {
        when (result) {
            is AuthApi.Result.Success -> {
                // The account may be null; it is handed to saveAccount as it comes, before either
                // callback is called.
                val account = result.model.bulkAccountResponse.account
                keyStorage.saveAccount(account)
                // Both must hold: a plan named exactly "Team" (case counts) and personal data in
                // the local database; a null account, a null plan or any other plan goes to
                // onLoggedIn.
                if (account?.planType == "Team" && dbAdapters.hasPersonalData()) {
                    callback.onLoggedInToTeamWithPersonalData(result.model)
                } else {
                    callback.onLoggedIn(result.model)
                }
            }
            is AuthApi.Result.SecondFactorRequired -> callback.onLoginOTPError(result.error)
            is AuthApi.Result.InvalidCredentials -> callback.onSignInInvalidCredentials(result.message)
            is AuthApi.Result.Blocked -> callback.onAuthIsBlocked(result.retryAfterSeconds)
            is AuthApi.Result.OutDated -> callback.onLoginMinimalVersionError(result.error)
            is AuthApi.Result.Failed -> callback.onLoginError(result.details)
            // NetworkError carries no data, so it is matched as a single object rather than with
            // is.
            AuthApi.Result.NetworkError -> callback.onLoginNetworkError()
        }
    }

    /**
     * create reads App, ServiceLocator and the storage instances at call time, and KeyMaterial and
     * KeyStorage get the same key-value storage. decodeHex reads each two ASCII hex digits as one
     * byte and decodes the bytes as UTF-8: "6869" gives 0x68 and 0x69, so "hi", and "c3a9" gives
     * the two bytes of é. A character that isn't a hex digit makes toInt(16) throw
     * NumberFormatException.
     */
    companion object {
        /** The app's sign-in, as the sign-in screen and a new account's first sign-in use it. */
        fun create(callback: Callback) = AuthInteractor(
            tokenApi = TokenApi(),
            authApi = AuthApi(
                apiKeyProvider = ServiceLocator.INSTANCE.getApiKeyProvider(),
                appStore = ServiceLocator.INSTANCE.getSyncStore(),
                jsonConverter = ServiceLocator.INSTANCE.getJsonConverter()
            ),
            // All adapters share Dispatchers.IO, keeping database work off the caller's thread.
            dbAdapters = DbAdapters(
                dispatcher = Dispatchers.IO,
                groupAdapter = App.getInstance().groupDBAdapter,
                hostsAdapter = App.getInstance().hostDBAdapter,
                knownHostsAdapter = App.getInstance().knownHostsDBAdapter,
                pfRulesAdapter = App.getInstance().pfRulesDBAdapter,
                sshConfigAdapter = App.getInstance().sshConfigDBAdapter,
                identityAdapter = App.getInstance().identityDBAdapter,
                sshKeyAdapter = App.getInstance().sshKeyDBAdapter,
                tagAdapter = App.getInstance().tagDBAdapter,
                hostTagAdapter = App.getInstance().tagHostDBAdapter,
                telnetConfigAdapter = App.getInstance().telnetConfigDBAdapter,
                lastConnectionAdapter = App.getInstance().historyDbAdapter,
            ),
            deviceInfo = DeviceInfo(),
            keyPairFactory = KeyPairFactory(),
            keyMaterial = KeyMaterial(
                deviceHelper = MobileDeviceHelper(),
                keyValueStorage = TermiusStorage.getInstance().keyValueStorage,
            ),
            keyStorage = KeyStorage(
                keyValueStorage = TermiusStorage.getInstance().keyValueStorage,
                termiusStorage = TermiusStorage.getInstance(),
            ),
            sessionKeyHelper = SessionKeyHelper(
                analyticsTracker = AnalyticsTracker.getInstance(),
                dispatcher = Dispatchers.Main
            ),
            callback = callback,
        )

        /** The password as typed, from the hex of its UTF-8 bytes. */
        fun decodeHex(hex: ByteArray): String =
            String(ByteArray(hex.size / 2) { i -> String(hex, i * 2, 2, Charsets.US_ASCII).toInt(16).toByte() }, Charsets.UTF_8)
    }
}
