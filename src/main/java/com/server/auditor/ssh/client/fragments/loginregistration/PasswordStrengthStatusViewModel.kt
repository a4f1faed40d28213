/*
 * Rates password strength and checks the password against a breach service. Each setPassword value
 * goes through switchMap into a one-shot flow that scores it with Zxcvbn on the IO dispatcher,
 * using the latest setSanitizedInput list as extra words to penalise; observers read the result
 * from getPasswordStrength. Breach checks run separately: each start cancels the previous job,
 * hashes the password, queries the service on a single-thread dispatcher and reports 1, 0 or -1 to
 * the callback. onCleared cancels the pending check and closes that dispatcher.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import com.nulabinc.zxcvbn.Strength
import com.nulabinc.zxcvbn.Zxcvbn
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import crypto.CryptoUtils
import logging.ErrorLogger
import timber.log.Timber
import java.security.MessageDigest
import java.util.concurrent.Executors

class PasswordStrengthStatusViewModel : ViewModel() {

    private var breachCheckingJob: Job? = null
    private val superJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(superJob + Dispatchers.Default)
    /**
     * One thread, so network requests run one at a time; it must be closed, as onCleared does.
     */
    private val networkDispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()

    private val passwordInput = MutableLiveData<String>()

    private val passwordStrength: LiveData<Strength?> = passwordInput.switchMap { input ->
        getMeasurePasswordStrength(input).asLiveData()
    }

    private var sanitizedInput: List<String> = emptyList()

    fun getPasswordStrength(): LiveData<Strength?> = passwordStrength

    init {
        // Seeding an empty string gives the first observer a rating without waiting for input.
        passwordInput.value = ""
    }

    fun cancelPasswordBreachChecking() {
        breachCheckingJob?.cancel()
        breachCheckingJob = null
    }

    override fun onCleared() {
        breachCheckingJob?.cancel()
        networkDispatcher.close()
        super.onCleared()
    }

    fun setPassword(input: String) {
        passwordInput.value = input
    }

    fun setSanitizedInput(sanitizedInput: List<String>) {
        this.sanitizedInput = sanitizedInput
    }

    fun startPasswordBreachChecking(input: String, callback: (Int) -> Unit) {
        breachCheckingJob?.cancel()
        breachCheckingJob = coroutineScope.launch {
            if (!isActive) return@launch
            val haveIBeenPwned = withContext(networkDispatcher) {
                requestHaveIBeenPwned(input)
            }
            // Checked again after the request so that a check cancelled meanwhile, by a newer
            // start or by cancelPasswordBreachChecking, never reaches the callback, which runs on
            // a Default-dispatcher thread.
            if (!isActive) return@launch
            callback(haveIBeenPwned)
        }
    }

    private fun getMeasurePasswordStrength(input: String) = flow {
        coroutineScope {
            emit(measurePasswordStrength(input))
        }
    }

    private suspend fun measurePasswordStrength(input: String) = withContext(Dispatchers.IO) {
        return@withContext try {
            // Only the first inputLimit characters are scored: a 150-character password is rated
            // on its first 100.
            Zxcvbn().measure(if (input.length > inputLimit) input.substring(0, inputLimit) else input, sanitizedInput)
        } catch (e: NumberFormatException) {
            Timber.d(e)
            null
        } catch (e: Exception) {
            Timber.d(e)
            ErrorLogger.d(e)
            null
        }
    }

    // Returns 1 if the password was found in a breach, 0 if not, -1 for empty input or on error
    private suspend fun requestHaveIBeenPwned(input: String) = withContext(networkDispatcher) {
        var result = -1
        try {
            if (input.isNotEmpty()) {
                val api = RetrofitHelper.getHaveIBeenPwnedRestInterface()
                val hash = CryptoUtils.toHex(MessageDigest.getInstance("SHA1").digest(input.toByteArray()))
                // Only the first five characters of the hex string of the 20-byte SHA-1 digest are
                // sent; the rest of the hash, from index 5, is matched against the returned body
                // locally.
                val hashBeginning = hash.substring(hashIndexStart, hashIndexEnd)
                val response = api.requestHashes(hashBeginning).execute()
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null && body.indexOf(hash.substring(hashIndexRest)) != -1) {
                        return@withContext 1
                    }
                    // Result is 0 only when a body arrived and lacked the suffix.
                    if (body != null) result = 0
                }
                // An unsuccessful response or a null body leaves the result at -1.
            }
        } catch (e: Throwable) {
            ErrorLogger.d(e)
        }
        result
    }

    companion object {
        private const val inputLimit = 100
        private const val hashIndexStart = 0
        private const val hashIndexEnd = 5
        private const val hashIndexRest = 5
    }
}
