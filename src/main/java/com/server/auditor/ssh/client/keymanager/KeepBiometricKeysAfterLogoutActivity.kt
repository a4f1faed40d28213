/*
 * Offers the choice made at logout: keep the device's biometric keys or drop them. Each button
 * hands that choice to the presenter. The presenter drives the loading indicator, the success and
 * error toasts and closing the screen through the view methods. Back is handed to the presenter
 * too, so the screen closes only when the presenter calls `closeScreen`.
 */
package com.server.auditor.ssh.client.keymanager

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.biometrickeys.KeepBiometricKeysAfterLogoutPresenter
import moxy.MvpAppCompatActivity
import moxy.ktx.moxyPresenter
import views.KeepBiometricKeysAfterLogoutView

/** Logging out with biometric keys on this device: keep them as this device's own keys or delete them. */
class KeepBiometricKeysAfterLogoutActivity : MvpAppCompatActivity(), KeepBiometricKeysAfterLogoutView {
    private val presenter by moxyPresenter { KeepBiometricKeysAfterLogoutPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.keep_biometric_keys)
        // True keeps the keys; false drops them.
        findViewById<View>(R.id.keep_keys_button).setOnClickListener { logout(true) }
        findViewById<View>(R.id.drop_keys_button).setOnClickListener { logout(false) }
    }

    private fun logout(keepKeys: Boolean) {
        presenter.onLogoutPressed(keepKeys)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // `super` is not called, so the system does not finish the activity on back; only the
        // presenter decides.
        presenter.onBackPressed()
    }

    override fun showLoading() {
        findViewById<View>(R.id.keep_keys_progress).visibility = View.VISIBLE
    }

    override fun showLogoutSuccess() {
        Toast.makeText(this, R.string.logged_out, Toast.LENGTH_SHORT).show()
    }

    override fun showError(msgId: Int) {
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show()
    }

    override fun closeScreen() {
        finish()
    }
}
