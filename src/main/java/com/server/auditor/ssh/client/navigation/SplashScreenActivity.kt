package com.server.auditor.ssh.client.navigation

import analytics.AnalyticsTracker
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.onboarding.WelcomeActivity
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.SplitClientManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class SplashScreenActivity : AppCompatActivity() {

    private var splashJob: Job? = null
    private var isFirstLaunch = false

    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    // Split init callback should trigger navigation to the next screen with a corresponding flag
    // If the init callback is executed before the timeout expires, decrement the counter when splashJob is canceled
    // Otherwise, decrement the counter when the timeout coroutine finishes by itself
    // After the counter is decremented, check if it's zero and navigate to the next screen if it is
    private val pendingCounter = AtomicInteger(1)
    /**
     * Both the Split callback and the timeout race to navigate. getAndSet lets only the first one
     * through. With the counter starting at 1, that single decrement reaches 0 and starts the next
     * activity exactly once.
     */
    private val navigated = AtomicBoolean(false)

    private fun proceedToMain(intent: Intent) {
        if (pendingCounter.decrementAndGet() == 0) {
            startActivity(intent)
            // The first launch opens the welcome flow over the main screen.
            if (isFirstLaunch) {
                startActivity(Intent(this, WelcomeActivity::class.java))
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.SplashScreen)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen_activity_layout)

        // Lets the content draw only up to Android 11
        val content: View = findViewById(android.R.id.content)
        // Returning false from onPreDraw cancels the draw pass. The listener is never removed, so
        // above SDK 30 every frame of this content is skipped.
        content.viewTreeObserver.addOnPreDrawListener {
            isAndroidElevenOrBelow()
        }

        val deeplinkIntent = intent

        if (deeplinkIntent != null) {
            // Only an exact match on the whole data string is reported. Extra query parameters
            // would not count.
            if ("exampleapp://app/launch" == deeplinkIntent.dataString) {
                AnalyticsTracker.getInstance().reportAppLaunchedFromDeepLink()
            }
        }

        val nextActivityIntent = Intent(this, SshNavigationDrawerActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // When the key is absent this reads true. It is read before being written as false below,
        // so only the very first run sees true.
        isFirstLaunch = App.getInstance().insensitiveKeyValueRepository.getBoolean("is_app_launched_first_time", true)

        SplitClientManager.initSplitClient {
            // Cancelling the timeout stops a second navigation attempt. If the timeout already got
            // past its delay, the navigated flag still blocks it.
            splashJob?.cancel()
            if (!navigated.getAndSet(true)) {
                proceedToMain(nextActivityIntent)
            }
        }

        // Setting a timeout of 5 seconds to avoid being stuck on the splash screen for too long
        splashJob = scope.launch {
            delay(5000L)
            if (!navigated.getAndSet(true)) {
                proceedToMain(nextActivityIntent)
            }
        }

        if (isFirstLaunch) {
            val prefs: SharedPreferences = App.getInstance().insensitiveKeyValueRepository
            val editor: SharedPreferences.Editor = prefs.edit()
            editor.putBoolean("is_app_launched_first_time", false)
            editor.apply()
        }
    }

    override fun onDestroy() {
        // The Split callback still comes after a back press; a left splash navigates no more.
        navigated.set(true)
        job.cancel()
        super.onDestroy()
    }

    companion object {
        private inline fun isAndroidElevenOrBelow(): Boolean {
            return if (Build.VERSION.SDK_INT <= 30) {
                return true
            } else {
                return false
            }
        }
    }
}
