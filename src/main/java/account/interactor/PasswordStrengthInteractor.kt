/*
 * Scores a password with zxcvbn and checks it against the Have I Been Pwned range API, reporting
 * every state change through a PasswordStrengthCallback. measurePasswordStrength is meant to run
 * first. It scores the bytes off the caller's thread and caches the resulting Strength. It offers
 * the breach check only when the score reaches the required level. checkHaveIBeenPwned then
 * queries the service, and on a breach it lowers the cached Strength's score to 0 and republishes
 * it, so the downgrade depends on an earlier measurement. Intermediate copies of the password are
 * zero-filled once they have been used.
 */
package account.interactor

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import analytics.AnalyticsEvents
import analytics.AnalyticsTracker
import com.nulabinc.zxcvbn.Strength
import com.nulabinc.zxcvbn.Zxcvbn
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import crypto.CryptoUtils
import logging.ErrorLogger
import sso.IsSsoConnectedRepository
import timber.log.Timber
import java.nio.CharBuffer
import java.security.MessageDigest
import java.util.Arrays
import java.util.Locale

class PasswordStrengthInteractor(private val callback: PasswordStrengthCallback,
                                 private val networkDispatcher: CoroutineDispatcher,
                                 private val isSSOConnectedRepository: IsSsoConnectedRepository) {

    /**
     * Holds the last non-null measurement so that checkHaveIBeenPwned can force its score to 0. It
     * stays null until measurePasswordStrength succeeds at least once.
     */
    private var strength: Strength? = null

    /**
     * Every method is called in the caller's coroutine context, not on the dispatchers used for
     * scoring or for the network request.
     */
    interface PasswordStrengthCallback {

        fun onScoreUpdated(strength: Strength)
        fun onHibpCheckProcessing()
        fun onHibpCheckingIsAvailable()
        fun onHibpCheckingIsNotAvailable()
        fun onHibpCheckInfoIsNotAvailable()
        fun onHibpCheckInfoReady()
        fun onHibpCheckFinished()
        fun onWarningUpdated(warning: String)
        fun onSuggestionsUpdated(suggestions: List<String>)
        fun onWeakScore()
        fun onMatchRequiredScore()
        fun onUnableToCheckPasswordBreaches()

    }

    /**
     * Picks the passphrase wording when an SSO connection is active and the password wording
     * otherwise. getNotPwnedMessage follows the same rule.
     */
    private fun getBreachedMessage(): String {
        val messageResource = if (isSSOConnectedRepository.isSsoConnected()) {
            R.string.passphrase_was_breached_message
        } else {
            R.string.password_was_breached_message
        }
        return TermiusApplication.getTermiusAppContext().getString(messageResource)
    }

    private fun getNotPwnedMessage(): String {
        val messageResource = if (isSSOConnectedRepository.isSsoConnected()) {
            R.string.passphrase_is_not_pwned_message
        } else {
            R.string.password_is_not_pwned_message
        }
        return TermiusApplication.getTermiusAppContext().getString(messageResource)
    }

    /**
     * Clears the feedback and disables the check and its info while the request runs, then
     * branches on the three-way count. A result of -1 reports that breaches could not be checked,
     * any positive value marks the password weak, and 0 keeps it at the required score.
     */
    suspend fun checkHaveIBeenPwned(password: ByteArray) {
        callback.onWarningUpdated("")
        callback.onSuggestionsUpdated(emptyList())

        callback.onHibpCheckProcessing()
        callback.onHibpCheckingIsNotAvailable()
        callback.onHibpCheckInfoIsNotAvailable()
        val timesFoundInHaveIBeenPwned = requestHaveIBeenPwned(password)

        if (timesFoundInHaveIBeenPwned == -1) {
            callback.onHibpCheckFinished()
            callback.onUnableToCheckPasswordBreaches()
        } else {
            callback.onHibpCheckFinished()
            callback.onHibpCheckInfoReady()
            callback.onHibpCheckingIsNotAvailable()

            if (timesFoundInHaveIBeenPwned > 0) {
                callback.onWarningUpdated(getBreachedMessage())
                // With no earlier measurement there is no Strength to downgrade, so only the
                // weak-score signal is sent.
                strength?.let {
                    it.score = 0
                    callback.onScoreUpdated(it)
                }

                callback.onWeakScore()
                AnalyticsTracker.getInstance().setConsentChoice(AnalyticsEvents.ConsentChoice.YES)

            } else {
                callback.onSuggestionsUpdated(listOf(getNotPwnedMessage()))
                callback.onMatchRequiredScore()
                AnalyticsTracker.getInstance().setConsentChoice(AnalyticsEvents.ConsentChoice.NO)

            }
        }


    }

    /**
     * The breach check is offered only to strong passwords. For example, a score of 2 sends
     * onWeakScore and disables the check, while 3 or 4 enables it. A null result from a failed
     * measurement is handled as weak.
     */
    suspend fun measurePasswordStrength(passwordArray: ByteArray, inputs: List<String>) {
        callback.onHibpCheckInfoIsNotAvailable()

        val strength = withContext(Dispatchers.Default) {
            measure(passwordArray, inputs)
        }
        if (strength != null) {
            this.strength = strength
            val score = strength.score
            callback.onScoreUpdated(strength)
            if (score >= STRENGTH_SCORE) {
                callback.onMatchRequiredScore()
                callback.onHibpCheckingIsAvailable()

            } else {
                callback.onWeakScore()
                callback.onHibpCheckingIsNotAvailable()
            }
            // An empty password still receives a score, but its zxcvbn feedback is replaced by a
            // blank warning and no suggestions.
            if (passwordArray.isNotEmpty()) {
                val warning = strength.feedback.getWarning(Locale.ENGLISH)
                callback.onWarningUpdated(warning)
                val suggestions = strength.feedback.getSuggestions(Locale.ENGLISH)
                callback.onSuggestionsUpdated(suggestions)
            } else {
                callback.onWarningUpdated("")
                callback.onSuggestionsUpdated(emptyList())
            }

        } else {
            callback.onWeakScore()
            callback.onHibpCheckingIsNotAvailable()

        }
    }

    /**
     * Returns null instead of throwing when the conversion or the zxcvbn scoring fails, and the
     * caller treats null as a weak score.
     */
    private suspend fun measure(passwordArray: ByteArray, inputs: List<String>): Strength? {
        return withContext(Dispatchers.Default) {
            val bytesArray = CryptoUtils.stringToBytes(String(passwordArray))
            val chars = CryptoUtils.bytesToChars(bytesArray)
            var charBuffer = CharBuffer.wrap(chars)
            // The intermediate byte copy is wiped as soon as the chars exist.
            Arrays.fill(bytesArray, 0.toByte())
            try {
                // Only the first 100 characters are measured
                if (charBuffer.length > 100) {
                    // copyOf gives a separate 100-char array, so the longer original can be
                    // zero-filled before it is dropped. For example, a 150-char input is scored on
                    // its first 100 chars only.
                    val tempCharBuffer = CharBuffer.wrap(charBuffer.array().copyOf(100))
                    Arrays.fill(charBuffer.array(), '\u0000')
                    charBuffer = tempCharBuffer
                }
                val currentStrength = Zxcvbn().measure(charBuffer, inputs)
                Arrays.fill(charBuffer.array(), '\u0000')
                currentStrength

            } catch (exception: NumberFormatException) {
                Timber.d(exception)
                null
            } catch (exception: Exception) {
                Timber.d(exception)
                ErrorLogger.logger.d(exception)
                null
            }
        }
    }

    /**
     * Returns 1 when the hash suffix appears in the response and 0 when a body arrived without it.
     * It returns -1 for an empty password, a failed request or any thrown error.
     */
    private suspend fun requestHaveIBeenPwned(password: ByteArray): Int {
        return withContext(networkDispatcher) {
            var result = -1
            try {
                if (password.isNotEmpty()) {
                    val haveIBeenPwnedRestInterface = RetrofitHelper.getHaveIBeenPwnedRestInterface()
                    val instance = MessageDigest.getInstance("SHA1")
                    val passwordSHA1 = CryptoUtils.stringToBytes(String(password))
                    val digest = instance.digest(passwordSHA1)
                    instance.reset()
                    Arrays.fill(passwordSHA1, 0.toByte())
                    val hash = CryptoUtils.bytesToHex(digest)
                    // Only the first five hex characters of the SHA-1 hash are sent, and the
                    // remaining suffix is searched for in the returned text.
                    val response = haveIBeenPwnedRestInterface
                            .requestHashes(hash.substring(0, 5)).execute()
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            val shaPart = hash.substring(5)
                            if (body.indexOf(shaPart) != -1) {
                                // Leaves the withContext block at once with 1, skipping the
                                // assignment of 0 below.
                                return@withContext 1
                            }
                            result = 0
                        }
                    }
                    // An unsuccessful response or a missing body leaves the result at -1. An empty
                    // body lists no breached suffix, so it counts as not found.
                }

            } catch (error: Throwable) {
                ErrorLogger.logger.d(error)
            }
            result
        }
    }

    companion object {
        /**
         * zxcvbn scores run from 0 to 4, so only 3 and 4 count as strong enough here.
         */
        private const val STRENGTH_SCORE = 3
    }
}
