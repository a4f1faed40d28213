/*
 * A fragment that binds the views, checks that both new-password fields match, and passes the
 * input to ChangePasswordPresenter. The presenter answers through the ChangePasswordView methods
 * below: showing the code field, toggling the button, reporting errors, clearing fields or
 * leaving. Every callback uses the lateinit views, so they work only after onCreateView has bound
 * them.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import app.auth.view.ChangePasswordView
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.ChangePasswordPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navhost.NavControllerHost

/**
 * The account screen's change-password step (a single sign-on account's passphrase). On success it
 * tells the account screen through its back-stack entry ("is_password_changed_successful").
 */
class ChangePassword : MvpAppCompatFragment(), ChangePasswordView {
    /**
     * moxy's delegate creates the presenter and ties it to this fragment.
     */
    private val presenter by moxyPresenter { ChangePasswordPresenter() }

    private lateinit var current: EditText
    private lateinit var newPassword: EditText
    private lateinit var confirm: EditText
    private lateinit var code: EditText
    private lateinit var currentLayout: TextInputLayout
    private lateinit var confirmLayout: TextInputLayout
    private lateinit var codeLayout: TextInputLayout
    private lateinit var message: TextView
    private lateinit var button: Button

    /**
     * Binds every lateinit view; touching any of them before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.change_password, container, false)
        current = view.findViewById(R.id.change_password_current)
        newPassword = view.findViewById(R.id.change_password_new)
        confirm = view.findViewById(R.id.change_password_confirm)
        code = view.findViewById(R.id.change_password_code)
        currentLayout = view.findViewById(R.id.change_password_current_layout)
        confirmLayout = view.findViewById(R.id.change_password_confirm_layout)
        codeLayout = view.findViewById(R.id.change_password_code_layout)
        message = view.findViewById(R.id.change_password_message)
        button = view.findViewById(R.id.change_password_button)
        return view
    }

    override fun initView() {
        button.setOnClickListener {
            // Clears the previous attempt's errors and message, so only this attempt's outcome
            // shows.
            currentLayout.error = null
            confirmLayout.error = null
            message.isVisible = false
            // Blocks the request when the fields differ ("abc" against "abd") or when the new one
            // is empty (both "" are equal but still rejected); in those cases the presenter is
            // never called.
            if (newPassword.text.toString() != confirm.text.toString() || newPassword.text.isNullOrEmpty()) {
                confirmLayout.error = getString(R.string.change_password_mismatch)
                return@setOnClickListener
            }
            // The code goes with the request only once the two-factor field has been shown, and
            // null is sent before that.
            presenter.onChangePasswordClicked(
                current.text.toString(), newPassword.text.toString(),
                if (codeLayout.isVisible) code.text.toString() else null
            )
        }
    }

    /**
     * The title and the new-password layout have no field of their own, so they are looked up
     * here; view?. makes those two lines do nothing once the view is gone.
     */
    override fun prepareViewForSSO() {
        view?.findViewById<TextView>(R.id.change_password_title)?.setText(R.string.change_passphrase_title)
        currentLayout.setHint(R.string.change_passphrase_current_hint)
        view?.findViewById<TextInputLayout>(R.id.change_password_new_layout)?.setHint(R.string.change_passphrase_new_hint)
        confirmLayout.setHint(R.string.change_passphrase_confirm_hint)
    }

    /**
     * One message line serves all errors, and the next click hides it again.
     */
    private fun showMessage(text: String) {
        message.text = text
        message.isVisible = true
    }

    override fun showIncorrectOldPasswordError() {
        currentLayout.error = getString(R.string.change_password_wrong_current)
    }

    override fun showIncorrectOldPassphraseError() {
        currentLayout.error = getString(R.string.change_passphrase_wrong_current)
    }

    override fun showNetworkError() = showMessage(getString(R.string.change_password_network_error))

    /**
     * Disabling the button stops a second request until hideProgressDialog turns it back on.
     */
    override fun showProgressDialog() {
        button.isEnabled = false
    }

    override fun hideProgressDialog() {
        button.isEnabled = true
    }

    override fun showChangePasswordBlocked() = showMessage(getString(R.string.change_password_blocked))

    override fun showChangePassphraseError() = showMessage(getString(R.string.change_passphrase_failed))

    override fun showChangePasswordError() = showMessage(getString(R.string.change_password_failed))

    override fun showUnexpectedError() = showMessage(getString(R.string.change_password_unexpected_error))

    override fun showErrorSnackBar(reason: String) = showMessage(reason)

    /**
     * The cooldown value is formatted into the message string.
     */
    override fun showThrottlingError(cooldown: Int) = showMessage(getString(R.string.change_password_throttled, cooldown))

    /** The entered passwords stay in their fields; the code field finishes the change with them. */
    override fun showTwoFactorVerifyCodeScreen(saltAuth: String, encryptedAuth: String) {
        // saltAuth and encryptedAuth are not used here; the next click sends the same passwords
        // together with the code.
        codeLayout.isVisible = true
        code.requestFocus()
    }

    override fun clearSensitiveData() {
        // Empties all four fields, including the code.
        listOf(current, newPassword, confirm, code).forEach { it.text = null }
    }

    override fun finishWithSuccess() {
        val navController = NavControllerHost.findNavController(this)
        // The flag is set on the previous entry before navigateUp, so the account screen can read
        // it when it returns; nothing is set if there is no previous entry.
        navController.previousBackStackEntry?.savedStateHandle?.set("is_password_changed_successful", true)
        navController.navigateUp()
    }

    override fun navigateUp() {
        NavControllerHost.findNavController(this).navigateUp()
    }

    override fun close() {
        // Ends the whole activity, unlike navigateUp, which removes only this screen.
        requireActivity().finish()
    }
}
