/*
 * Switches the registration form between the password entry views and the SSO buttons section,
 * doing nothing when the requested state is already on screen.
 */
package com.server.auditor.ssh.client.navigation.auth

import android.view.View
import views.ViewUtils

class UpdatePasswordViewsAction(private val visible: Boolean, private val registration: Registration) {

    fun run() {
        val binding = registration.binding
        // Each early return checks one view: passwordInputLayout for the password state,
        // ssoButtonsSection for the SSO state.
        if (visible) {
            // Password views are already shown
            if (binding.passwordInputLayout.visibility == View.VISIBLE) {
                return
            }
            registration.showPasswordRequirements()
            // The password field is cleared and focused on either switch, so earlier text never
            // carries over.
            ViewUtils.clearText(binding.editTextPassword)
            ViewUtils.requestFocus(binding.editTextPassword)
            binding.passwordInputLayout.visibility = View.VISIBLE
            binding.passwordRequirementNote.visibility = View.VISIBLE
            binding.loginButton.visibility = View.VISIBLE
            binding.ssoButtonsSection.visibility = View.GONE
        } else {
            // SSO buttons are already shown
            if (binding.ssoButtonsSection.visibility == View.VISIBLE) {
                return
            }
            ViewUtils.clearText(binding.editTextPassword)
            ViewUtils.requestFocus(binding.editTextPassword)
            binding.passwordInputLayout.visibility = View.GONE
            binding.passwordRequirementNote.visibility = View.GONE
            // The strength section is only hidden here; showing the password views leaves it as it
            // was.
            binding.passphraseStrengthSection.root.visibility = View.GONE
            binding.loginButton.visibility = View.GONE
            binding.ssoButtonsSection.visibility = View.VISIBLE
        }
    }
}
