/*
 * Generates an SSH key pair with fixed keygen options through the native library. The suspend
 * `generateKeyPair` returns null both when generation throws and when either half of the key is
 * empty. `generateSshTeamKeyPairBlocking` runs the same work on a one-thread dispatcher and blocks
 * its caller until the work is done.
 */
package keymanager

import android.text.TextUtils
import com.valmenex.termius.libtermius.Keygen
import com.valmenex.termius.libtermius.SshKey
import com.valmenex.termius.libtermius.wrappers.options.KeygenOptions
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import logging.ErrorLogger
import java.util.concurrent.Executors

class SshTeamKeyPairGenerator {

    companion object {
        const val THREAD_POOL_SIZE = 1
    }

    /**
     * With a single thread, concurrent blocking requests are served one at a time.
     */
    private val scope = Executors.newFixedThreadPool(THREAD_POOL_SIZE).asCoroutineDispatcher()

    suspend fun generateKeyPair(): SshKey? {
        return try {
            val keygenOptions = KeygenOptions().let {
                it.setIncludePublicKey(true)
                it.setKeyType(3)
                it.setCurve("nistp521")
                it.setEncoding(0)
                it
            }
            // A key without both halves counts as not generated
            Keygen.generateSshKey(keygenOptions).takeUnless {
                TextUtils.isEmpty(it.publicKey) || TextUtils.isEmpty(it.privateKey)
            }
        } catch (e: Exception) {
            ErrorLogger.report(e)
            null
        }
    }

    /**
     * The calling thread waits inside `runBlocking` while generation runs on the pool thread.
     */
    fun generateSshTeamKeyPairBlocking(): SshKey? = runBlocking {
        withContext(scope) {
            generateKeyPair()
        }
    }
}
