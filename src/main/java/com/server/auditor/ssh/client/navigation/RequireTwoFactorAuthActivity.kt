/*
 * Turns two-factor authentication on or off, chosen by the intent action. The disable path asks
 * for the password and hands it to TwoFactorAuthDisableInteractor, which reports back through the
 * callback overrides at the bottom. The enable path shows a provider chooser fragment, which calls
 * onTwoFactorProviderChosen; an optional Authy screen then leads to onTwoFactorProviderReady, and
 * startEnabling runs a two-press form. The first press sends only the password and gets back a
 * secret. The second sends the password and a code. Both paths show errors on whichever field
 * belongs to the current step.
 */
package com.server.auditor.ssh.client.navigation

import account.interactor.TwoFactorAuthDisableInteractor
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import twofactor.TwoFactorAuthRepository
import twofactor.TwoFactorAuthRepository.TwoFactorAuthResult

/**
 * Turns two-factor authentication on or off (intent action actionTwoFactorEnable / actionTwoFactorDisable, TwoFactorAuthArgs).
 * Turning it off asks for the account's password. Turning it on first offers the choice of an authenticator
 * app or Authy (whose app must be installed), then asks for the password, shows the secret the backend
 * makes for the app and checks a code of it.
 */
class RequireTwoFactorAuthActivity : TransparentStatusBarActivity(), TwoFactorAuthDisableInteractor.TwoFactorAuthDisableCallback {
    /**
     * Assigned in the disable layout and again in startEnabling. showErrorMessage falls back to it
     * when no visible code field exists.
     */
    private lateinit var passwordLayout: TextInputLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.action == "actionTwoFactorEnable") {
            // On recreation the fragment manager restores the chooser itself, so it is only added
            // on first creation.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, ChooseTwoFactorProviderScreen.newInstance(intent.action!!)).commit()
            }
            return
        }
        if (intent.action != "actionTwoFactorDisable") {
            finish()
            return
        }
        setContentView(R.layout.two_factor_disable)
        passwordLayout = findViewById(R.id.two_factor_disable_password_layout)
        val password = findViewById<EditText>(R.id.two_factor_disable_password)
        // The interactor gets this activity as its callback, so its results arrive in
        // onDisableSuccess and the error overrides.
        val interactor = TwoFactorAuthDisableInteractor(
            TwoFactorAuthRepository(ServiceLocator.INSTANCE.apiKeyProvider, Dispatchers.IO),
            AppStorage.getInstance().insensitiveKeyValueRepository,
            this
        )
        findViewById<View>(R.id.two_factor_disable_button).setOnClickListener {
            if (password.text.isNullOrEmpty()) {
                passwordLayout.error = getString(R.string.error_empty_password)
                return@setOnClickListener
            }
            // The login comes from the stored API key, or is empty when none is stored.
            val login = AppStorage.getInstance().apiKey?.username.orEmpty()
            // lifecycleScope cancels the request if the activity is destroyed.
            lifecycleScope.launch { interactor.disableTwoFactorAuth(login, password.text.toString()) }
        }
    }

    /** The provider choice: an authenticator app (0) goes on to the secret, Authy (1) to the install-Authy screen first. */
    fun onTwoFactorProviderChosen(action: String, id: Long) {
        // Id 0 is the authenticator app. Any other id goes to the Authy install screen, which is
        // put on the back stack so Back returns to the chooser.
        if (id == 0L) {
            onTwoFactorProviderReady()
        } else {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, InstallAuthyScreen.newInstance(action)).addToBackStack(null).commit()
        }
    }

    /** The chosen app is at hand: the password, secret and code steps follow. */
    fun onTwoFactorProviderReady() {
        // The back stack is emptied and every fragment removed synchronously, so no fragment is
        // left over android.R.id.content when startEnabling replaces the content view.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.fragments.forEach { supportFragmentManager.beginTransaction().remove(it).commitNow() }
        startEnabling()
    }

    private fun startEnabling() {
        // This replaces the chooser's content, and passwordLayout now points to the enable
        // layout's field.
        setContentView(R.layout.two_factor_enable)
        passwordLayout = findViewById(R.id.two_factor_enable_password_layout)
        val password = findViewById<EditText>(R.id.two_factor_enable_password)
        val secret = findViewById<TextView>(R.id.two_factor_enable_secret)
        val codeLayout = findViewById<TextInputLayout>(R.id.two_factor_enable_code_layout)
        val code = findViewById<EditText>(R.id.two_factor_enable_code)
        val repository = TwoFactorAuthRepository(ServiceLocator.INSTANCE.apiKeyProvider, Dispatchers.IO)
        findViewById<View>(R.id.two_factor_enable_button).setOnClickListener {
            // Errors from the previous press are cleared before new ones can be shown.
            passwordLayout.error = null
            codeLayout.error = null
            if (password.text.isNullOrEmpty()) {
                passwordLayout.error = getString(R.string.error_empty_password)
                return@setOnClickListener
            }
            // The code field becomes visible only once a secret has arrived. So the first press
            // sends a null code, and every later press sends the entered code.
            val withCode = codeLayout.isVisible
            lifecycleScope.launch {
                when (val result = repository.enableTwoFactorAuth(password.text.toString(), if (withCode) code.text.toString() else null)) {
                    is TwoFactorAuthResult.SecretResult -> {
                        findViewById<TextView>(R.id.two_factor_enable_prompt).setText(R.string.two_factor_enable_secret_prompt)
                        passwordLayout.isVisible = false
                        secret.text = result.secret
                        secret.isVisible = true
                        codeLayout.isVisible = true
                    }
                    TwoFactorAuthResult.SuccessResult -> {
                        // A local flag records that two-factor is on, before the result is
                        // returned.
                        AppStorage.getInstance().insensitiveKeyValueRepository.edit()
                            .putBoolean("settingsTwoFactorEnabled", true).apply()
                        setResult(RESULT_OK)
                        finish()
                    }
                    is TwoFactorAuthResult.ErrorMessageResult ->
                        (if (withCode) codeLayout else passwordLayout).error = result.message
                    TwoFactorAuthResult.NoInternetResult -> onNoInternetConnection()
                    else -> onUnknownError()
                }
            }
        }
    }

    override fun onDisableSuccess() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onUnknownError() = showErrorMessage(getString(R.string.login_registration_unexpected_error))

    /**
     * The lookup can be null because the disable layout has no code field. A hidden code field
     * also falls back to the password field.
     */
    override fun showErrorMessage(message: String) {
        val codeLayout: TextInputLayout? = findViewById(R.id.two_factor_enable_code_layout)
        (codeLayout?.takeIf { it.isVisible } ?: passwordLayout).error = message
    }

    /**
     * For example, code 500 gives the unexpected-error text followed by " (500)".
     */
    override fun showErrorCode(code: Int) = showErrorMessage(getString(R.string.login_registration_unexpected_error) + " ($code)")

    override fun onError() = onUnknownError()

    override fun onNoInternetConnection() = showErrorMessage(getString(R.string.toast_internet_available))

    override fun onServerError() = onUnknownError()
}
