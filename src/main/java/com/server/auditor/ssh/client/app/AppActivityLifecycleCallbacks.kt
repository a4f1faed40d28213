/*
 * Starts and stops of every activity except SplashScreenActivity move a shared counter, and
 * together they decide when foreground and background work runs. The first start from zero reports
 * app start, requests a sync, clears the session state, syncs biometric keys and calls
 * ActivityLockHandler.onAppForeground. Later starts only hand the activity to
 * ActivityLockHandler.onActivityStarted, unless it is the pin screen. The stop that brings the
 * counter back to zero calls onAppBackground. A companion field holds the latest started activity,
 * other than NewConnectionFlowActivity, and getCurrentActivity exposes it to other code.
 */
package com.server.auditor.ssh.client.app

import analytics.AnalyticsTracker
import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.biometric.BiometricManager
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.navigation.SplashScreenActivity
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import com.server.auditor.ssh.client.synchronization.api.adapters.IdentityApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.SshConfigIdentityApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter
import fragment.sshkeys.BiometricKeyChecker
import fragment.sshkeys.KeySyncer
import ie.ActivityLockHandler

/**
 * Tracks foreground and background by counting started activities other than SplashScreenActivity.
 * A change from zero to one is treated as the app starting, and a change from one to zero as the
 * app going to background, unless an activity is being recreated for a configuration change.
 */
class AppActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * Number of non-splash activities that have started and not yet stopped; zero means the app
     * counts as in background.
     */
    private var startedActivityCount = 0
    /**
     * Written at each non-splash stop and read at the next start, so an activity recreated for a
     * configuration change does not rerun the foreground work while the count passes through zero.
     */
    private var isActivityChangingConfigurations = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is SplashScreenActivity) {
            // Static flag on TermiusApplication; this class only ever sets it to true and never
            // resets it.
            TermiusApplication.splashScreenCreated = true
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (activity !is NewConnectionFlowActivity) {
            // NewConnectionFlowActivity is skipped, so currentActivity keeps pointing at the
            // previously started activity.
            currentActivity = activity
        }
        if (activity !is SplashScreenActivity) {
            // Only the first activity started after the count reached zero, outside a configuration
            // change, runs the foreground work below: analytics, sync request, session reset, key
            // sync and the foreground lock check.
            if (startedActivityCount == 0 && !isActivityChangingConfigurations) {
                val tracker = AnalyticsTracker.getInstance()
                tracker.reportAppStart()
                ServiceLocator.INSTANCE.syncManager.requestSync()
                AppStorage.getInstance().getSessionState().setValue("")
                //Key sync start
                val context = TermiusApplication.getTermiusAppContext()
                // The cast requires the application context to be a TermiusApplication, otherwise
                // it throws ClassCastException.
                val keyStore = (context as TermiusApplication).getKeyStore()
                val biometricManager = BiometricManager.from(activity.getApplicationContext())
                val biometricKeyChecker: BiometricKeyChecker =
                    BiometricKeyChecker(biometricManager, keyStore)
                val keyDBAdapter: SshKeyDBAdapter = App.getInstance().sshKeyDBAdapter
                val keyApiAdapter: SshKeyApiAdapter = App.getInstance().sshKeyApiAdapter
                val identityDBAdapter: IdentityDBAdapter = App.getInstance().identityDBAdapter
                val identityApiAdapter: IdentityApiAdapter = App.getInstance().identityApiAdapter
                val identityKeyDBAdapter: SshConfigIdentityDBAdapter = App.getInstance().sshConfigIdentityDBAdapter
                val identityKeyApiAdapter: SshConfigIdentityApiAdapter = App.getInstance().sshConfigIdentityApiAdapter
                val keySyncer: KeySyncer = KeySyncer(
                    keyStore,
                    keyDBAdapter,
                    keyApiAdapter,
                    identityDBAdapter,
                    identityApiAdapter,
                    identityKeyDBAdapter,
                    identityKeyApiAdapter
                )
                // Each alias from the checker is synced in turn, synchronously, inside this
                // lifecycle callback on the main thread.
                for (keyAlias in biometricKeyChecker.getKeyAliasesToSync()) {
                    keySyncer.syncKey(keyAlias)
                }
                //Key sync end
                val handler = ActivityLockHandler()
                handler.onAppForeground(activity)
            } else {
                // The pin screen is not passed to the per-activity lock handler.
                if (activity !is PinScreenActivity) {
                    val handler = ActivityLockHandler()
                    handler.onActivityStarted(activity)
                }
            }
            // The count rises only after the zero test above, so that test sees the count as it
            // was before this activity; for example 0 runs the foreground work and then becomes 1.
            startedActivityCount++
            TermiusApplication.setInBackground(false)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        TermiusApplication.notifyActivityResumed()
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // Cleared only if the stopped activity is still the current one; when B starts before A
        // stops, stopping A leaves B in place.
        if (currentActivity == activity) {
            currentActivity = null
        }
        if (activity !is SplashScreenActivity) {
            // Stored before the zero test so that both this stop and the next start know whether
            // the activity is only being recreated.
            isActivityChangingConfigurations = activity.isChangingConfigurations
            startedActivityCount -= 1
            // Example: a single activity rotating drops the count from 1 to 0 with the flag true,
            // so no background call follows; its new instance then starts at 0 with the flag still
            // true and takes the else branch.
            if (startedActivityCount == 0 && !isActivityChangingConfigurations) {
                val handler = ActivityLockHandler()
                handler.onAppBackground(activity)
                if (activity is PinScreenActivity) {
                    // When the last visible activity is the pin screen, AppStorage is told
                    // separately from the lock handler.
                    AppStorage.getInstance().onPinScreenStopped()
                }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    companion object {
        /**
         * Shared by all instances; it keeps a strong reference to the activity until a stop of
         * that same activity clears it.
         */
        private var currentActivity: Activity? = null

        fun getCurrentActivity(): Activity? {
            return currentActivity
        }
    }
}
