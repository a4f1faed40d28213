/*
 * Shows a full-screen prompt whose two buttons report to UpdateInfoPresenter, which answers
 * through AccessView callbacks used here under their own names. showInitialView wires the buttons,
 * showLoading runs the sign-out and finishes the activity when it completes, and showSaveButton
 * reveals a message.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import androidx.core.view.isVisible
import app.auth.view.AccessView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.presenters.UpdateInfoPresenter
import moxy.MvpAppCompatActivity
import moxy.ktx.moxyPresenter

/** The backend no longer serves this version of the app: update it, or sign out. */
class UpdateInfoActivity : MvpAppCompatActivity(), AccessView {

    private val presenter by moxyPresenter { UpdateInfoPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update_info_activity)
    }

    override fun showInitialView() {
        findViewById<Button>(R.id.install_update_button).setOnClickListener { presenter.onInstallUpdateButtonClicked() }
        findViewById<Button>(R.id.logout_button).setOnClickListener { presenter.onLogoutButtonClicked() }
    }

    /** Signing out: the device leaves the account, then the prompt closes. */
    override fun showLoading() {
        findViewById<View>(R.id.progress).isVisible = true
        // The button is disabled so that a second tap cannot start another sign-out while the
        // first is still running.
        findViewById<Button>(R.id.logout_button).isEnabled = false
        // invokeOnCompletion can run off the main thread, so finish is posted to the UI thread. It
        // also fires on failure or cancellation, so the prompt closes in every case.
        App.getInstance().syncServiceHelper.startExperimentalLogout().invokeOnCompletion { runOnUiThread { finish() } }
    }

    override fun hideKeyboard() {
        val input = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A flag value of 0 hides the keyboard with no extra conditions.
        input.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    /** No store app to update from: the user is told so. */
    override fun showSaveButton() {
        findViewById<View>(R.id.no_store_message).isVisible = true
    }

    companion object {
        fun start(context: Context) {
            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, for example
            // the application context.
            context.startActivity(Intent(context, UpdateInfoActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
