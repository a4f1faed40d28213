/*
 * Builds the Split feature-flag client and calls the caller back once, either when the client is
 * usable or after waiting has gone on long enough. initSplitClient destroys any earlier client,
 * picks a user key, builds a new client and then waits for the first of several signals: the
 * client already being ready, an SDK_READY or SDK_READY_TIMED_OUT event, or a 3000 ms coroutine
 * fallback. Every path goes through proceedOnce with one shared AtomicBoolean and Job reference,
 * so goFurther runs at most once per call. getSdkClient exposes the client, which stays null when
 * building fails.
 */
package com.server.auditor.ssh.client.app

import android.text.TextUtils
import com.server.auditor.ssh.client.R
import java.io.IOException
import java.net.URISyntaxException
import java.util.UUID
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import io.split.android.client.SplitClient
import io.split.android.client.SplitClientConfig
import io.split.android.client.SplitFactoryBuilder
import io.split.android.client.api.Key
import io.split.android.client.events.SplitEvent
import io.split.android.client.events.SplitEventTask
import logging.ErrorLogger
import timber.log.Timber

internal object SplitClientManager {

    /**
     * Null before the first init and after a failed build; each initSplitClient call replaces it.
     */
    private var sdkClient: SplitClient? = null

    private fun destroyClient() {
        if (sdkClient != null) {
            sdkClient!!.destroy()
        }
        sdkClient = null
    }

    // Continues only once, whichever comes first: SDK ready, SDK timeout or the fallback delay.
    private fun proceedOnce(
        ab: AtomicBoolean,
        ref: Ref.ObjectRef<Job?>,
        goFurther: () -> Unit,
        z: Boolean = false
    ) {
        // getAndSet checks and claims in a single atomic step, so the timer coroutine and SDK
        // callbacks on other threads cannot both get past it.
        if (!ab.getAndSet(true)) {
            // Logs true only when called from the fallback timer.
            Timber.d("Is timeout %b", z)
            // ref.element is assigned before any path can reach here; cancelling from inside the
            // timer's own coroutine still lets goFurther run, as it is a plain call with no
            // suspension point.
            ref.element!!.cancel()
            goFurther()
        }
    }

    fun initSplitClient(goFurther: () -> Unit) {
        val coroutineScope = CoroutineScope(SupervisorJob())
        val AB: AtomicBoolean = AtomicBoolean(false)


        val ref = Ref.ObjectRef<Job?>()
        // Launched before destroyClient and the build, so the fallback covers a build that fails
        // or never becomes ready.
        ref.element = coroutineScope.launch {
            delay(3000)
            proceedOnce(
                AB, ref, goFurther, true
            )
        }

        destroyClient()
        if (sdkClient == null) {
            val time = System.currentTimeMillis()
            val sharedPreferences = AppStorage.getInstance().insensitiveKeyValueRepository
            var userId = sharedPreferences.getInt("user_profile_user_id", -1)
            var keyReadListener = sharedPreferences.getString(TermiusApplication.GENERATED_USER_ID_KEY, "")
            // A stored profile id wins over the generated id; for example user_profile_user_id 42
            // gives the key "42", while -1 keeps the generated id.
            if (userId != -1) {
                keyReadListener = userId.toString()
            }

            // With neither id present, a random UUID is created and saved, so later launches reuse
            // the same key.
            if (TextUtils.isEmpty(keyReadListener)) {
                keyReadListener = UUID.randomUUID().toString()
                sharedPreferences.edit().putString(TermiusApplication.GENERATED_USER_ID_KEY, keyReadListener).apply()
            }
            val apiKey: String =
                TermiusApplication.getTermiusAppContext().getString(R.string.split_key)
            val config: SplitClientConfig =
                SplitClientConfig.builder().featuresRefreshRate(30).ready(3000).connectionTimeout(3000).build()
            Timber.d("Split user: %s", keyReadListener)
            val build: Key = Key(keyReadListener, null)
            // Any of the four caught exceptions leaves sdkClient null, and then only the fallback
            // timer calls goFurther.
            try {
                sdkClient = SplitFactoryBuilder.build(
                    apiKey, build, config, TermiusApplication.getTermiusAppContext()
                ).client()
            } catch (e: IOException) {
                Timber.d(e)
                ErrorLogger.report(e)
            } catch (e: InterruptedException) {
                Timber.d(e)
                ErrorLogger.report(e)
            } catch (e: TimeoutException) {
                Timber.d(e)
                ErrorLogger.report(e)
            } catch (e: URISyntaxException) {
                Timber.d(e)
                ErrorLogger.report(e)
            }
            if (sdkClient != null) {
                // An already ready client continues at once, and no listeners are registered.
                if (sdkClient!!.isReady()) {
                    Timber.d("Split isReady")
                    proceedOnce(
                        AB,
                        ref,
                        goFurther
                    )
                } else {
                    // Both listeners share the flag with the timer, so whichever fires first wins
                    // and the others do nothing.
                    sdkClient!!.on(
                        SplitEvent.SDK_READY,
                        SplitReadyListener(
                            AB,
                            ref,
                            goFurther
                        )
                    )
                    sdkClient!!.on(
                        SplitEvent.SDK_READY_TIMED_OUT,
                        SplitTimeoutListener(
                            AB,
                            ref,
                            goFurther
                        )
                    )
                }
            }
            // Measures only building the client, not the wait for readiness.
            Timber.d("SplitInit time %d", System.currentTimeMillis() - time)
        } else {
            proceedOnce(AB, ref, goFurther)
        }
    }


    /**
     * May be null, or a client that is not yet ready when goFurther ran because of a timeout.
     */
    fun getSdkClient() = sdkClient

    private class SplitReadyListener(
        private val ab: AtomicBoolean,
        private val ref: Ref.ObjectRef<Job?>,
        private val goFurther: () -> Unit
    ) :
        SplitEventTask() {
        /**
         * Left empty; only onPostExecutionView continues the flow.
         */
        override fun onPostExecution(client: SplitClient) {
        }

        override fun onPostExecutionView(client: SplitClient) {
            Timber.d("SplitEvent.SDK_READY")
            proceedOnce(
                ab,
                ref,
                goFurther
            )
        }
    }

    private class SplitTimeoutListener(
        private val ab: AtomicBoolean,
        private val ref: Ref.ObjectRef<Job?>,
        private val goFurther: () -> Unit
    ) :
        SplitEventTask() {
        override fun onPostExecution(client: SplitClient) {
        }

        /**
         * A timeout is handled like readiness: goFurther runs with the client kept but not ready.
         */
        override fun onPostExecutionView(client: SplitClient) {
            Timber.d("SplitEvent.SDK_READY_TIMED_OUT")
            proceedOnce(
                ab,
                ref,
                goFurther
            )
        }
    }
}
