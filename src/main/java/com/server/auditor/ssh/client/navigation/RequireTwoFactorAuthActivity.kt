package com.server.auditor.ssh.client.navigation

import account.interactor.TwoFactorAuthDisableInteractor
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import twofactor.TwoFactorAuthRepository

/**
 * Turns two-factor authentication on or off (intent action actionTwoFactorEnable / actionTwoFactorDisable, TwoFactorAuthArgs).
 * Turning it off asks for the account's password; turning it on comes with the account-security screens.
 */
class RequireTwoFactorAuthActivity : TransparentStatusBarActivity(), TwoFactorAuthDisableInteractor.TwoFactorAuthDisableCallback {
    private lateinit var passwordLayout: TextInputLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.action != "actionTwoFactorDisable") {
            finish()
            return
        }
        setContentView(R.layout.two_factor_disable)
        passwordLayout = findViewById(R.id.two_factor_disable_password_layout)
        val password = findViewById<EditText>(R.id.two_factor_disable_password)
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
            val login = AppStorage.getInstance().apiKey?.username.orEmpty()
            lifecycleScope.launch { interactor.disableTwoFactorAuth(login, password.text.toString()) }
        }
    }

    override fun onDisableSuccess() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onUnknownError() = showErrorMessage(getString(R.string.login_registration_unexpected_error))

    override fun showErrorMessage(message: String) {
        passwordLayout.error = message
    }

    override fun showErrorCode(code: Int) = showErrorMessage(getString(R.string.login_registration_unexpected_error) + " ($code)")

    override fun onError() = onUnknownError()

    override fun onNoInternetConnection() = showErrorMessage(getString(R.string.toast_internet_available))

    override fun onServerError() = onUnknownError()
}
