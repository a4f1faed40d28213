/*
 * Drives the migration of an account to new encryption keys and reports each stage and failure to
 * a MigrationCallback. The enter-password path fetches an SRP salt and opens an SRP session. It
 * then exchanges the password hash for a security token and asks the server to migrate. On success
 * it filters cached notifications, invalidates the sync database, clears remote history and runs a
 * final sync. The new-password path first asks the server to regenerate crypto and rebuilds local
 * keys from the new salts. It then sends a device password recovery request and, on success,
 * continues into the enter-password path with the same hash. Shared mutable state is the four
 * saved salt and key fields, restored when recovery fails, and filterId; throttled responses start
 * a TimerRepo countdown whose listener methods update both paths.
 */
package account.interactor

import android.util.Base64
import api.CryptoRegenerateApiRepository
import api.CryptoRegenerateApiRepository.CryptoRegenerateResult
import api.DevicePasswordRecoveryApiRepository
import api.SecurityTokenApiRepository
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData
import com.server.auditor.ssh.client.synchronization.api.models.password.DevicePasswordRecoveryRequest
import com.server.auditor.ssh.client.synchronization.api.models.srp.SrpMigrationOldPasswordRequest
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySetRequest
import crypto.CryptoUtils
import crypto.EncryptionHelper
import errors.FinalSyncException
import extensions.exhaustive
import utils.formatAsMmSs
import keystore.KeyStoredListener
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.ErrorLogger
import repository.ChangePasswordModelProvider
import repository.ChangeUpdatedAtRepo
import repository.CurrentApiKeyRepo
import repository.InAppNotifications
import repository.InAppNotificationsCacheRepository
import repository.InvalidateSyncDBRepo
import repository.MigrateToNewCryptoWithPasswordRepo
import repository.MigrateToNewCryptoWithPasswordRepo.MigrateResult
import repository.SrpSaltApiRepo
import repository.SrpSessionRepo
import repository.TeamInfoRepo
import repository.TimerRepo
import sync.ClearRemoteHistoryRepo
import sync.InitiateHistorySyncRepo
import sync.SyncServiceWatchRepository
import kotlin.coroutines.resume
import javax.crypto.SecretKey

/**
 * Each public start method is a suspend function that runs its whole chain on the caller's
 * coroutine. The CoroutineScope argument is only handed down to TimerRepo.startTimer for
 * throttling countdowns.
 */
class NewCryptoMigrationInteractor(
    private val callback: MigrationCallback,
    private val srpSessionRepo: SrpSessionRepo,
    private val srpSaltApiRepo: SrpSaltApiRepo,
    private val currentApiKeyRepo: CurrentApiKeyRepo,
    private val changePasswordModelProvider: ChangePasswordModelProvider,
    private val changeUpdatedAtRepo: ChangeUpdatedAtRepo,
    private val securityTokenApiRepo: SecurityTokenApiRepository,
    private val cryptoRegenerateApiRepo: CryptoRegenerateApiRepository,
    private val devicePasswordRecoveryApiRepo: DevicePasswordRecoveryApiRepository,
    private val migrateToNewCryptoWithPasswordRepo: MigrateToNewCryptoWithPasswordRepo,
    private val invalidateSyncDBRepo: InvalidateSyncDBRepo,
    private val syncServiceWatchRepository: SyncServiceWatchRepository,
    private val clearRemoteHistoryRepo: ClearRemoteHistoryRepo,
    private val initiateHistorySyncRepo: InitiateHistorySyncRepo,
    private val timerRepo: TimerRepo,
    private val inAppNotificationsCacheRepository: InAppNotificationsCacheRepository,
    private val encryptionHelper: EncryptionHelper,
    private val exceptionLogger: ErrorLogger,
    private val teamInfoRepo: TeamInfoRepo
) : TimerRepo.Listener {

    companion object

    /**
     * Snapshot of the API key's salts and of the stored encryption and HMAC keys, taken before the
     * server's new salts are applied. commitPendingMigrationState writes them back and nulls them
     * only when all four are non-null.
     */
    private var savedBase64Salt: String? = null
    private var savedBase64HmacSalt: String? = null
    private var savedEncryptionKey: SecretKey? = null
    private var savedHmacKey: SecretKey? = null
    /**
     * Id of the cached in-app notification dropped after a successful migration. It stays 0 unless
     * setFilterId is called, so without that call any cached item whose id is 0 is removed.
     */
    private var filterId = 0

    suspend fun startEnterPasswordMigration(
        currentPasswordHash: ByteArray,
        coroutineScope: CoroutineScope
    ) {
        // Any countdown left from an earlier throttled attempt is stopped before this attempt
        // begins.
        timerRepo.stopTimer()
        callback.onMigratingEnterPassword()
        // Only Success continues; every other salt result is turned into callbacks and a log entry
        // by handleSaltResult.
        when (val saltResult = srpSaltApiRepo.getSalt()) {
            is SrpSaltApiRepo.Result.Success -> {
                handleEnterPasswordSaltSuccess(saltResult, currentPasswordHash, coroutineScope)
            }
            else -> handleSaltResult(saltResult)
        }
    }

    suspend fun startNewPasswordMigration(
        newPassword: String,
        currentPasswordHash: ByteArray,
        coroutineScope: CoroutineScope
    ) {
        timerRepo.stopTimer()
        callback.onMigratingNewPassword()

        // Server-side regeneration comes first because its salts are needed to rebuild the local
        // keys. CryptoKeyAbsent, ServerError and Unexpected collapse into one unexpected error,
        // and only new-password callbacks are notified at this step.
        when (val cryptoResult = cryptoRegenerateApiRepo.regenerate()) {
            is CryptoRegenerateResult.Success -> {
                handleCryptoRegenerateResultSuccess(
                    cryptoResult,
                    newPassword,
                    currentPasswordHash,
                    coroutineScope
                )
            }

            CryptoRegenerateResult.CryptoKeyAbsent,
            is CryptoRegenerateResult.ServerError,
            CryptoRegenerateResult.Unexpected -> {
                callback.onMigrationNewPasswordUnexpectedError()
            }

            is CryptoRegenerateResult.Detailed -> {
                callback.onMigrationNewPasswordDetailedError(cryptoResult.message)
            }

            CryptoRegenerateResult.Network -> {
                callback.onMigrationNewPasswordNetworkError()
            }
        }.exhaustive
    }

    private suspend fun handleEnterPasswordSaltSuccess(
        saltResult: SrpSaltApiRepo.Result.Success,
        currentPasswordHash: ByteArray,
        coroutineScope: CoroutineScope
    ) {
        val salt = saltResult.salt
        val saltId = saltResult.id
        // initSession reports success as a Boolean. On false, the error code and message are read
        // from the same session object before it is cleared.
        if (srpSessionRepo.initSession(saltId, currentPasswordHash, salt)) {
            handleEnterPasswordInitSessionSuccess(currentPasswordHash, salt, coroutineScope)
        } else {
            val errorCode = srpSessionRepo.errorCode()
            val errorMessage = srpSessionRepo.errorMessage()
            reportMigrationError(errorCode, errorMessage)
        }
        // Runs after either branch. Because the success branch suspends through the token request,
        // the migrate call and the final sync, the SRP session stays open until that whole chain
        // has returned.
        srpSessionRepo.clearSession()
    }

    private suspend fun handleEnterPasswordInitSessionSuccess(
        currentPasswordHash: ByteArray,
        salt: ByteArray,
        coroutineScope: CoroutineScope
    ) {
        val userId = srpSessionRepo.userId()
        // The hash goes through CryptoUtils.decodeHexAndGetSHA256 before being sent; the same
        // derivation is used as oldPasswordHash in the recovery request.
        val byteArray = CryptoUtils.decodeHexAndGetSHA256(currentPasswordHash)
        // Each result maps to one reporter, except Throttled, which starts a countdown. Unknown
        // goes to reportNewPasswordUnexpectedError, and InvalidPassword shows the server's message
        // on the enter-password side.
        when (val securityTokenResult = securityTokenApiRepo.getSecurityToken(byteArray)) {
            is SecurityTokenApiRepository.Result.Success -> handleEnterPasswordSecurityTokenSuccess(
                securityTokenResult.token,
                userId,
                salt,
                coroutineScope
            )

            is SecurityTokenApiRepository.Result.Network -> reportNetworkError()

            is SecurityTokenApiRepository.Result.InitSessionError -> reportInitSessionFailure(
                securityTokenResult
            )

            is SecurityTokenApiRepository.Result.Throttled -> handleThrottled(
                securityTokenResult.seconds, coroutineScope
            )

            is SecurityTokenApiRepository.Result.Detailed -> reportInitSessionError(
                securityTokenResult
            )

            is SecurityTokenApiRepository.Result.Unexpected -> reportInitSessionUnexpected()

            is SecurityTokenApiRepository.Result.Unknown -> reportNewPasswordUnexpectedError()

            is SecurityTokenApiRepository.Result.Failed -> reportSecurityTokenFailure()

            is SecurityTokenApiRepository.Result.InvalidPassword -> reportInvalidPassword(
                securityTokenResult
            )
        }.exhaustive
    }

    private suspend fun handleEnterPasswordSecurityTokenSuccess(
        token: String,
        userId: String,
        salt: ByteArray,
        coroutineScope: CoroutineScope
    ) {
        // The raw salt bytes from the salt response go into the migrate request as Base64 text,
        // together with the token and the user id read from the SRP session.
        val saltString = Base64.encodeToString(salt, Base64.DEFAULT)
        val srpMigrationOldPasswordRequest =
            SrpMigrationOldPasswordRequest(token, userId, saltString)

        // Only MigrateResult.Success reaches the post-migration steps. Every other result,
        // including Existing and AlreadyMigrated, is classified in handleSecurityTokenResult.
        when (val migrateResult =
            migrateToNewCryptoWithPasswordRepo.migrate(srpMigrationOldPasswordRequest)) {
            is MigrateResult.Success -> {
                postMigrationSequence()
            }
            else -> handleSecurityTokenResult(migrateResult, coroutineScope)
        }
    }

    private suspend fun handleCryptoRegenerateResultSuccess(
        cryptoResult: CryptoRegenerateResult.Success,
        newPassword: String,
        currentPasswordHash: ByteArray,
        coroutineScope: CoroutineScope
    ) {
        // Without a current API key the flow stops here, before any salt or key is saved or
        // changed, so there is nothing to restore.
        val apiKey = currentApiKeyRepo.getApiKey()
        if (apiKey == null) {
            callback.onMigrationNewPasswordUnexpectedError()
            return
        }

        // The old salts and keys are captured before the API key is mutated below, so
        // commitPendingMigrationState can put them back if the later recovery request fails.
        savedBase64Salt = apiKey.base64Salt
        savedBase64HmacSalt = apiKey.base64HMacSalt
        savedEncryptionKey = encryptionHelper.keyStorage().encryptionKey()
        savedHmacKey = encryptionHelper.keyStorage().hmacKey()

        // The server's new salts are written into the in-memory key object, which is handed to
        // regenerateAndStore. It is persisted only after that call succeeds.
        apiKey.base64Salt = cryptoResult.salt
        apiKey.setBase64HmacSalt(cryptoResult.hmacSalt)

        val passwordHexString = currentPasswordHash
        // Bridges the callback-based regenerateAndStore into this coroutine, which suspends until
        // one of the two callbacks resumes it with Success or Failed. If neither fires, it stays
        // suspended until its job is cancelled; resuming the same continuation twice would throw.
        val migrationResult: MigrationResult = suspendCancellableCoroutine { continuation ->
            encryptionHelper.regenerateAndStore(
                apiKey,
                passwordHexString,
                KeyStoredCallback(continuation),
                KeyStoreErrorCallback(continuation)
            )
        }

        // Failed reports a generic unexpected error to the new-password side only.
        when (migrationResult) {
            is MigrationResult.Success -> {
                handleReGenerateEncryptionResultSuccess(
                    newPassword,
                    currentPasswordHash,
                    cryptoResult,
                    apiKey,
                    coroutineScope
                )
            }

            is MigrationResult.Failed -> callback.onMigrationNewPasswordUnexpectedError()
        }
    }

    private suspend fun handleReGenerateEncryptionResultSuccess(
        newPassword: String,
        currentPasswordHash: ByteArray,
        cryptoResult: CryptoRegenerateResult.Success,
        currentApiKey: ApiKey,
        coroutineScope: CoroutineScope
    ) {
        // Persists the API key holding the new salts before the recovery call.
        currentApiKeyRepo.save(currentApiKey)

        val oldPasswordHash = CryptoUtils.decodeHexAndGetSHA256(currentPasswordHash)
        // Read after regenerateAndStore has completed, then wrapped into the request's personal
        // key set.
        val encryptedPersonalKey = encryptionHelper.keyStorage().encryptedPersonalKey()
        val encryptedPersonalKeySetRequest = EncryptedPersonalKeySetRequest(encryptedPersonalKey)
        // The request carries the new password, the derived old password hash, every item from
        // collectKeySetItems and both new salts.
        val keySetItems = collectKeySetItems()
        val devicePasswordRecoveryRequest = DevicePasswordRecoveryRequest(
            newPassword,
            oldPasswordHash,
            encryptedPersonalKeySetRequest,
            keySetItems,
            cryptoResult.salt,
            cryptoResult.hmacSalt
        )

        when (val devicePasswordRecoveryResult = devicePasswordRecoveryApiRepo.recover(
            devicePasswordRecoveryRequest
        )) {
            is DevicePasswordRecoveryApiRepository.Result.Success -> {
                // The server's returned key becomes the current key. The username is copied from
                // the old key and personalKeySet is set to null before saving.
                devicePasswordRecoveryResult.data.username = currentApiKey.username
                devicePasswordRecoveryResult.data.personalKeySet = null
                currentApiKeyRepo.save(devicePasswordRecoveryResult.data)
                // Terminal objects returned with the key are saved when present; a null payload is
                // skipped.
                saveBulkData(devicePasswordRecoveryResult.data.terminalObjects)
                // Continues into the enter-password migration with the original hash. A successful
                // recovery therefore ends in the same salt, session, token, migrate and final-sync
                // chain.
                startEnterPasswordMigration(currentPasswordHash, coroutineScope)
            }

            // Every failed recovery outcome first restores the pre-regeneration salts and keys,
            // then reports. Expired and Unexpected share the generic error.
            DevicePasswordRecoveryApiRepository.Result.Expired -> {
                commitPendingMigrationState()
                callback.onMigrationNewPasswordUnexpectedError()
            }

            is DevicePasswordRecoveryApiRepository.Result.Unexpected -> {
                commitPendingMigrationState()
                callback.onMigrationNewPasswordUnexpectedError()
            }

            DevicePasswordRecoveryApiRepository.Result.Network -> {
                commitPendingMigrationState()
                callback.onMigrationNewPasswordNetworkError()
            }

            is DevicePasswordRecoveryApiRepository.Result.Detailed -> {
                commitPendingMigrationState()
                callback.onMigrationNewPasswordDetailedError(
                    devicePasswordRecoveryResult.message
                )
            }

            is DevicePasswordRecoveryApiRepository.Result.Throttled -> {
                commitPendingMigrationState()
                timerRepo.stopTimer()
                // The deadline is in epoch seconds: a 90-second throttle while the clock reads
                // 1,000,000 s gives 1,000,090. The countdown reports back to this class as
                // TimerRepo.Listener.
                val attemptTimeout =
                    devicePasswordRecoveryResult.seconds + (System.currentTimeMillis() / 1000L)
                timerRepo.startTimer(coroutineScope, attemptTimeout, this)
                val throttlingMessage =
                    getThrottlingMessage(devicePasswordRecoveryResult.seconds)
                callback.onMigrationEnterPasswordThrottlingError(throttlingMessage)
                // Both throttling callbacks receive the message, although the failing request
                // belongs to the new-password path.
                callback.onMigrationNewPasswordThrottlingError(throttlingMessage)
            }

            is DevicePasswordRecoveryApiRepository.Result.Error -> {
                commitPendingMigrationState()
                callback.onMigrationNewPasswordDetailedError(
                    devicePasswordRecoveryResult.message
                )
            }

            is DevicePasswordRecoveryApiRepository.Result.InvalidCode -> {
                commitPendingMigrationState()
                callback.onMigrationNewPasswordFailedCodeInvalid()
            }

            is DevicePasswordRecoveryApiRepository.Result.CodeExpired -> {
                commitPendingMigrationState()
                callback.onMigrationNewPasswordFailedCodeExpired()
            }
        }.exhaustive
    }

    // Puts back the salts and keys saved before the regeneration.
    private fun commitPendingMigrationState() {
        val apiKey = currentApiKeyRepo.getApiKey() ?: return
        val base64Salt = savedBase64Salt
        val base64HmacSalt = savedBase64HmacSalt
        val encryptionKey = savedEncryptionKey
        val hmacKey = savedHmacKey

        // Restoring happens only when all four values were captured, and the fields are nulled
        // afterwards, so a second call does nothing. With no current API key the method returns
        // early and the saved values stay in place.
        if (base64Salt != null && base64HmacSalt != null && encryptionKey != null && hmacKey != null) {
            apiKey.base64Salt = base64Salt
            apiKey.setBase64HmacSalt(base64HmacSalt)
            currentApiKeyRepo.save(apiKey)
            encryptionHelper.keyStorage().saveEncryptionKey(encryptionKey)
            encryptionHelper.keyStorage().saveHmacKey(hmacKey)

            savedBase64Salt = null
            savedBase64HmacSalt = null
            savedEncryptionKey = null
            savedHmacKey = null
        }
    }

    /**
     * Concatenates nine lists from ChangePasswordModelProvider in a fixed order, hosts first and
     * proxies last, into one untyped list. Empty sources add nothing, and the result may be empty.
     */
    private fun collectKeySetItems(): List<Any> {
        return changePasswordModelProvider.hosts() +
            changePasswordModelProvider.groups() +
            changePasswordModelProvider.sshConfigs() +
            changePasswordModelProvider.telnetConfigs() +
            changePasswordModelProvider.identities() +
            changePasswordModelProvider.sshKeys() +
            changePasswordModelProvider.snippets() +
            changePasswordModelProvider.portForwardingRules() +
            changePasswordModelProvider.proxies()
    }

    private suspend fun saveBulkData(fullData: BulkModelFullData?) {
        fullData?.let { fullData ->
            changeUpdatedAtRepo.save(fullData)
        }
    }

    /**
     * Like the other reporters below, it notifies the callbacks first and then logs the matching
     * exception through exceptionLogger.
     */
    private fun reportInitSessionFailure(result: SecurityTokenApiRepository.Result.InitSessionError) {
        callback.onMigrationEnterPasswordUnexpectedError()
        callback.onMigrationNewPasswordUnexpectedError()
        exceptionLogger.log(EnterPasswordDetailedException(result.message))
    }

    private fun reportNetworkError() {
        callback.onMigrationEnterPasswordNetworkError()
        callback.onMigrationNewPasswordNetworkError()
        exceptionLogger.log(EnterPasswordNetworkException())
    }

    private fun reportInitSessionError(result: SecurityTokenApiRepository.Result.Detailed) {
        callback.onMigrationEnterPasswordUnexpectedError()
        callback.onMigrationNewPasswordUnexpectedError()
        // A null localizedMessage on the wrapped error is logged as an empty message.
        exceptionLogger.log(EnterPasswordDetailedException(result.error.localizedMessage ?: ""))
    }

    private fun reportInitSessionUnexpected() {
        callback.onMigrationEnterPasswordUnexpectedError()
        callback.onMigrationNewPasswordUnexpectedError()
        exceptionLogger.log(UnexpectedEnterPasswordException())
    }

    private fun reportSecurityTokenFailure() {
        callback.onMigrationEnterPasswordUnexpectedError()
        callback.onMigrationNewPasswordUnexpectedError()
        exceptionLogger.log(InitSessionUnexpectedException())
    }

    /**
     * Like the other reporters, this one notifies both the enter-password and new-password callbacks.
     */
    private fun reportNewPasswordUnexpectedError() {
        callback.onMigrationEnterPasswordUnexpectedError()
        callback.onMigrationNewPasswordUnexpectedError()
        exceptionLogger.log(NewPasswordUnexpectedException())
    }

    /**
     * The only reporter that passes a server message to the enter-password side; the new-password
     * side still gets a generic unexpected error.
     */
    private fun reportInvalidPassword(result: SecurityTokenApiRepository.Result.InvalidPassword) {
        callback.onMigrationEnterPasswordInvalid(result.message)
        callback.onMigrationNewPasswordUnexpectedError()
        exceptionLogger.log(EnterPasswordInvalidException(result.message))
    }

    /**
     * Uses the same deadline rule as the recovery throttle: the seconds are added to the current
     * epoch seconds, then a new countdown starts on the given scope.
     */
    private fun handleThrottled(seconds: Int, coroutineScope: CoroutineScope) {
        val throttlingMessage = getThrottlingMessage(seconds)
        timerRepo.stopTimer()
        val attemptTimeout = seconds + (System.currentTimeMillis() / 1000L)
        timerRepo.startTimer(coroutineScope, attemptTimeout, this)
        callback.onMigrationEnterPasswordThrottlingError(throttlingMessage)
        callback.onMigrationNewPasswordThrottlingError(throttlingMessage)
        exceptionLogger.log(ThrottlingMigrationException())
    }

    private fun handleSecurityTokenResult(
        migrateResult: MigrateResult,
        coroutineScope: CoroutineScope
    ) {
        // Checked in order: Existing with a non-null security token, then AlreadyMigrated, Network
        // and Throttled. An Existing result whose token has a null securityToken, like any other
        // result, ends in the final unexpected branch.
        if (migrateResult is MigrateResult.Existing && migrateResult.token.securityToken != null) {
            callback.onMigrationEnterPasswordUnexpectedError()
            callback.onMigrationNewPasswordUnexpectedError()
            exceptionLogger.log(SecurityTokenExistsException())
        } else if (migrateResult is MigrateResult.AlreadyMigrated) {
            // AlreadyMigrated notifies only onAlreadyMigrated, not the per-screen error callbacks,
            // and is still logged.
            callback.onAlreadyMigrated()
            exceptionLogger.log(AlreadyMigratedException())
        } else if (migrateResult is MigrateResult.Network) {
            callback.onMigrationEnterPasswordNetworkError()
            callback.onMigrationNewPasswordNetworkError()
            exceptionLogger.log(NetworkMigrationException())
        } else if (migrateResult is MigrateResult.Throttled) {
            val throttlingMessage = getThrottlingMessage(migrateResult.seconds)
            timerRepo.stopTimer()
            val attemptTimeout =
                migrateResult.seconds + (System.currentTimeMillis() / 1000L)
            timerRepo.startTimer(coroutineScope, attemptTimeout, this)
            callback.onMigrationEnterPasswordThrottlingError(throttlingMessage)
            callback.onMigrationNewPasswordThrottlingError(throttlingMessage)
            exceptionLogger.log(ThrottledEnterPasswordException())
        } else {
            callback.onMigrationEnterPasswordUnexpectedError()
            callback.onMigrationNewPasswordUnexpectedError()
            exceptionLogger.log(UnexpectedMigrationException())
        }
    }

    /**
     * The logged exception's message takes the form code: 5; message: text, for code 5 and message
     * text.
     */
    private fun reportMigrationError(code: Int, message: String) {
        callback.onMigrationEnterPasswordUnexpectedError()
        callback.onMigrationNewPasswordUnexpectedError()
        exceptionLogger.log(ThrottledMigrationException(code, message))
    }

    /**
     * Success is handled by the caller before this point. Network, Detailed and Throwable each get
     * their own log type, and everything else falls to SaltUnexpectedException.
     */
    private fun handleSaltResult(saltResult: SrpSaltApiRepo.Result) {
        when (saltResult) {
            is SrpSaltApiRepo.Result.Network -> {
                callback.onMigrationEnterPasswordNetworkError()
                callback.onMigrationNewPasswordNetworkError()
                exceptionLogger.log(SaltNetworkException())
            }

            is SrpSaltApiRepo.Result.Detailed -> {
                callback.onMigrationEnterPasswordUnexpectedError()
                callback.onMigrationNewPasswordUnexpectedError()
                exceptionLogger.log(NewPasswordDetailedException(saltResult.message))
            }

            is SrpSaltApiRepo.Result.Throwable -> {
                callback.onMigrationEnterPasswordUnexpectedError()
                callback.onMigrationNewPasswordUnexpectedError()
                // A null throwable or a null localizedMessage is logged with an empty message.
                exceptionLogger.log(SaltDetailedException(saltResult.throwable))
            }

            else -> {
                callback.onMigrationEnterPasswordUnexpectedError()
                callback.onMigrationNewPasswordUnexpectedError()
                exceptionLogger.log(SaltUnexpectedException())
            }
        }
    }

    /**
     * Runs strictly in sequence: filter the notification cache, invalidate local sync data using
     * the team-info flag, clear remote history, then run the final sync.
     */
    private suspend fun postMigrationSequence() {
        filterCachedNotifications()
        invalidateSyncDBRepo.invalidate(teamInfoRepo.hasTeamInfo())
        clearRemoteHistoryRepo.clear()
        startFinalSync()
    }

    private suspend fun startFinalSync() {
        // Only a successful final sync starts history sync and reports success. A network error
        // reports to both sides without logging; the other outcomes are logged as
        // FinalSyncException through ErrorLogger.
        when (syncServiceWatchRepository.sync()) {
            SyncServiceWatchRepository.Result.Success -> {
                initiateHistorySyncRepo.start()
                callback.onMigratedSuccessfully()
            }

            SyncServiceWatchRepository.Result.NetworkError -> {
                callback.onMigrationEnterPasswordNetworkError()
                callback.onMigrationNewPasswordNetworkError()
            }

            is SyncServiceWatchRepository.Result.Exception,
            SyncServiceWatchRepository.Result.Unknown,
            SyncServiceWatchRepository.Result.Other -> {
                ErrorLogger.log(FinalSyncException())
                callback.onMigrationEnterPasswordUnexpectedError()
                callback.onMigrationNewPasswordUnexpectedError()
            }
        }.exhaustive
    }

    private fun filterCachedNotifications() {
        // An Undefined load result leaves the cache unchanged.
        when (val loadResult = inAppNotificationsCacheRepository.load()) {
            is InAppNotificationsCacheRepository.Result.Loaded -> {
                val loadedData = loadResult.value
                // The cached state is rewritten with its data value kept and with only the items
                // whose id equals filterId removed. For example, items 3, 7, 7 with filterId 7
                // leave just item 3.
                val dropIndex = loadedData.data
                val notifications = loadedData.items.filter { it.id != filterId }
                inAppNotificationsCacheRepository.commit(
                    InAppNotifications.State(dropIndex, notifications)
                )
            }

            is InAppNotificationsCacheRepository.Result.Undefined -> {
                // ignore
            }
        }
    }

    /**
     * Uses the application context, so the message can be built from timer callbacks as well as
     * from request handlers. The seconds are formatted by formatAsMmSs and inserted into the
     * string resource.
     */
    private fun getThrottlingMessage(throttlingTimeout: Int): String {
        val context = TermiusApplication.getTermiusAppContext()
        val throttlingTimeoutString = throttlingTimeout.formatAsMmSs()
        return context.resources.getString(
            R.string.new_crypto_migration_security_token_throttled_mm_ss,
            throttlingTimeoutString
        )
    }

    /**
     * TimerRepo.Listener callback that rebuilds the message from the timeout it receives and sends
     * it to both sides.
     */
    override fun onThrottled(timeout: Int) {
        val throttlingMessage = getThrottlingMessage(timeout)
        callback.onMigrationEnterPasswordThrottlingError(throttlingMessage)
        callback.onMigrationNewPasswordThrottlingError(throttlingMessage)
    }

    /**
     * Ends the throttled state on both sides when TimerRepo signals that the countdown is over.
     */
    override fun onThrottlingFinished() {
        callback.onMigrationEnterPasswordThrottlingFinished()
        callback.onMigrationNewPasswordThrottlingFinished()
    }

    /**
     * Only affects which cached notification is dropped if it is set before a migration reaches
     * postMigrationSequence.
     */
    fun setFilterId(id: Int) {
        filterId = id
    }

    /**
     * Receives all progress and outcome events. Its methods come in enter-password and
     * new-password pairs, and most failures above call both members of a pair.
     */
    interface MigrationCallback {

        fun onMigratingEnterPassword()

        fun onMigratingNewPassword()

        fun onMigratedSuccessfully()

        fun onAlreadyMigrated()

        fun onMigrationNewPasswordNetworkError()

        fun onMigrationNewPasswordDetailedError(message: String)

        fun onMigrationNewPasswordUnexpectedError()

        fun onMigrationEnterPasswordNetworkError()

        fun onMigrationEnterPasswordUnexpectedError()

        fun onMigrationNewPasswordThrottlingError(message: String)

        fun onMigrationEnterPasswordThrottlingError(message: String)

        fun onMigrationNewPasswordThrottlingFinished()

        fun onMigrationEnterPasswordThrottlingFinished()

        fun onMigrationEnterPasswordInvalid(
            errorMessage: String
        )

        fun onMigrationNewPasswordFailedCodeExpired()

        fun onMigrationNewPasswordFailedCodeInvalid()
    }

    /**
     * Outcome of regenerateAndStore, delivered through the continuation in
     * handleCryptoRegenerateResultSuccess.
     */
    sealed class MigrationResult {

        object Success : MigrationResult()

        data class Failed(private val message: String) : MigrationResult()
    }

    /**
     * Resumes the suspended regeneration with Success when the key store reports the key as
     * stored.
     */
    private class KeyStoredCallback(
        private val continuation: CancellableContinuation<MigrationResult>
    ) : KeyStoredListener {
        override fun onKeyStored() {
            continuation.resume(MigrationResult.Success)
        }
    }

    /**
     * Resumes the suspended regeneration with Failed, carrying the key store's error message.
     */
    private class KeyStoreErrorCallback(
        private val continuation: CancellableContinuation<MigrationResult>
    ) : EncryptionHelper.ErrorCallback {
        override fun onError(message: String) {
            continuation.resume(MigrationResult.Failed(message))
        }
    }

    /**
     * The exceptions below are only constructed to be passed to a logger, never thrown in this
     * class. MigrationApiException groups the types logged from the security-token step.
     */
    open class MigrationException(message: String = "") : RuntimeException(message)

    open class MigrationApiException(message: String = "") : MigrationException(message)

    class NewPasswordDetailedException(message: String) : MigrationException(message)

    open class NetworkMigrationException : MigrationException()

    class EnterPasswordNetworkException : MigrationApiException()

    class EnterPasswordDetailedException(message: String) : MigrationApiException(message)

    class EnterPasswordInvalidException(message: String) : MigrationApiException(message)

    open class SecurityTokenExistsException : MigrationException()

    open class UnexpectedMigrationException : MigrationException()

    class UnexpectedEnterPasswordException : MigrationApiException()

    class ThrottlingMigrationException : MigrationApiException()

    open class ThrottledEnterPasswordException : MigrationException()

    class SaltUnexpectedException : MigrationException()

    class SaltNetworkException : MigrationException()

    class SaltDetailedException(throwable: Throwable?) :
        MigrationException(throwable?.localizedMessage ?: "")

    class InitSessionUnexpectedException : MigrationApiException()

    /**
     * Carries both the SRP session error code and message; reportMigrationError uses it when
     * initSession fails.
     */
    class ThrottledMigrationException(code: Int, message: String) :
        MigrationException("code: $code; message: $message")

    class NewPasswordUnexpectedException : MigrationApiException()

    open class AlreadyMigratedException : MigrationException()

}
