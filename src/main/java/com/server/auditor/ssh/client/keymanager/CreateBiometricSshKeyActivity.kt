/*
 * Creates a biometric-bound SSH key. The presenter calls initView to wire the name field, the
 * generate button and the message link. It then answers with the button state, progress, messages,
 * the documentation page or closeScreen. The views are found in onCreate, where the public key,
 * copy and export parts are hidden, and the presenter hears of every resume.
 */
package com.server.auditor.ssh.client.keymanager

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.biometrickeys.CreateBiometricSshKeyPresenter
import ja.CreateBiometricSshKeyView
import moxy.MvpAppCompatActivity
import moxy.ktx.moxyPresenter

/** Creates an SSH key that stays in the device keystore and signs only after a biometric check. */
class CreateBiometricSshKeyActivity : MvpAppCompatActivity(), CreateBiometricSshKeyView {
    private val presenter by moxyPresenter { CreateBiometricSshKeyPresenter() }

    /**
     * Set in onCreate; any view call that comes earlier would throw.
     */
    private lateinit var title: EditText
    private lateinit var message: TextView
    private lateinit var progress: ProgressBar
    private lateinit var generate: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biometric_ssh_key)
        title = findViewById(R.id.biometric_key_title)
        message = findViewById(R.id.biometric_key_message)
        progress = findViewById(R.id.biometric_key_progress)
        generate = findViewById(R.id.biometric_key_action)
        findViewById<View>(R.id.biometric_public_key).visibility = View.GONE
        findViewById<View>(R.id.biometric_key_copy).visibility = View.GONE
        findViewById<View>(R.id.biometric_key_export).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun initView() {
        setTitle(R.string.new_biometric_key)
        // Each edit hands the field's current text to the presenter.
        title.doAfterTextChanged { presenter.onKeyTitleChange(it) }
        generate.setOnClickListener { presenter.onGenerateKeyPressed() }
        // The message line itself is the documentation link, whatever message it shows.
        message.setOnClickListener { presenter.onDocumentationLinkPressed() }
    }

    override fun setGenerateButtonEnabled(enabled: Boolean) {
        generate.isEnabled = enabled
    }

    /** Shown while biometrics are not set up: the reason, with a link to the documentation. */
    override fun setProgressVisible(visible: Boolean) {
        // True shows the not-available text; false clears and hides the line, also removing any
        // error shown there.
        showMessage(if (visible) getString(R.string.biometric_not_available) else null)
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    override fun openDocumentation() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/android/answer/9079431")))
    }

    override fun showKeyAlreadyExistsError() = showMessage(getString(R.string.biometric_key_exists))

    override fun showEmptyAliasError() = showMessage(getString(R.string.required_field))

    override fun showNotSupportedError() = showMessage(getString(R.string.biometric_key_not_supported))

    override fun closeScreen() {
        // Reports RESULT_OK to the starting screen before closing.
        setResult(RESULT_OK)
        finish()
    }

    private fun showMessage(text: String?) {
        // A null text hides the line and any other text shows it, so each new message replaces the
        // one before.
        message.text = text
        message.visibility = if (text == null) View.GONE else View.VISIBLE
    }
}
