/*
 * Runs the unlock screen: one activity whose layout holds a single container that the presenter
 * fills with one unlock fragment at a time. On creation it gets the presenter from the ViewModel
 * store, turns on the secure window flag in safe mode, and passes the intent action to the
 * presenter. The presenter then drives the screen through the PinView callbacks below. Key and
 * back presses go straight to the presenter. Fragment swaps, finishing and restart all wait in
 * launchWhenStarted, so they only run while the activity is at least started.
 */
package com.server.auditor.ssh.client.pincode

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.WindowManager.LayoutParams
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity
import ie.AttackShieldFragment
import ie.MasterPasswordFragment
import ie.PinCodeFragment as PinFragment
import ie.PinPresenter
import je.BiometricHelper
import je.LockFragment
import app.pincode.lock.LockPatternFragment as PatternFragment

class PinScreenActivity : TransparentStatusBarActivity(), PinPresenter.PinView {
    private lateinit var presenter: PinPresenter

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken from ViewModelProvider, so the same presenter instance outlives configuration
        // changes such as rotation.
        this.presenter = ViewModelProvider(this)[PinScreenViewModel::class.java]
        // A missing intent or action becomes an empty string, so the presenter always gets a
        // non-null action.
        val action = intent?.action ?: ""
        setContentView(R.layout.ssh_pin_code)
        if (AppStorage.getInstance().isSafeMode()) {
            // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps
            // preview.
            window.setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE)
        }
        presenter.onCreate(this, action)
    }

    override fun onDestroy() {
        window.clearFlags(LayoutParams.FLAG_SECURE)
        super.onDestroy()
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        return presenter.onKeyDown(keyCode, event)
    }

    /**
     * -1 is Activity.RESULT_OK.
     */
    override fun setOkResult() = setResult(-1)

    override fun performRestart() {
        // Finishes this screen, then opens the launcher's home screen in a new task, so the user
        // lands on home rather than on the activity below.
        lifecycleScope.launchWhenStarted {
            finish()
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    /**
     * 0 is Activity.RESULT_CANCELED.
     */
    override fun setCanceledResult() = setResult(0)

    override fun showPin6() {
        lifecycleScope.launchWhenStarted {
            // replace removes whatever unlock fragment the container holds, so only one is shown
            // at a time.
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .replace(R.id.pin_container, PinFragment())
                .commit()
        }
    }

    override fun showPin4() {
        lifecycleScope.launchWhenStarted {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .replace(R.id.pin_container, PinFragment())
                .commit()
        }
    }

    override fun close() {
        lifecycleScope.launchWhenStarted {
            finish()
        }
    }

    override fun showLock() {
        lifecycleScope.launchWhenStarted {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .replace(R.id.pin_container, LockFragment())
                .commit()
        }
    }

    override fun showEnterMasterPassword() {
        lifecycleScope.launchWhenStarted {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .replace(R.id.pin_container, MasterPasswordFragment())
                .commit()
        }
    }

    override fun showPattern() {
        lifecycleScope.launchWhenStarted {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .replace(R.id.pin_container, PatternFragment())
                .commit()
        }
    }

    /**
     * super is not called, so back does not finish the activity unless the presenter does so
     * through close.
     */
    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun showAttackShield() {
        lifecycleScope.launchWhenStarted {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .replace(R.id.pin_container, AttackShieldFragment())
                .commit()
        }
    }

    override fun startBiometricAuthentication() {
        lifecycleScope.launchWhenStarted {
            // Posting to the main looper builds the prompt on the main thread, in a later message
            // after the current work.
            Handler(Looper.getMainLooper()).post {
                BiometricHelper.initBiometricAuthentication(
                    this@PinScreenActivity,
                    getString(R.string.app_name),
                    ContextCompat.getMainExecutor(this@PinScreenActivity),
                    object : BiometricPrompt.AuthenticationCallback() {
                        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                            super.onAuthenticationSucceeded(result)
                            // The callback can arrive after the screen has started closing, so
                            // success is ignored once it is finishing or destroyed. Errors and
                            // failed attempts keep the library's empty default handlers.
                            if (!this@PinScreenActivity.isFinishing && !this@PinScreenActivity.isDestroyed) {
                                presenter.onSuccessBiometricAuthentication()
                            }
                        }
                    },
                )
            }
        }
    }
}
