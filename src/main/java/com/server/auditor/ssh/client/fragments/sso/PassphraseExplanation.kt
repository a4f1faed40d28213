/*
 * Shows the passphrase explanation and hands its navigation arguments to a Moxy presenter. The
 * back, learn-more and continue buttons only forward to the presenter. The presenter answers
 * through the view methods, which set the title, navigate up, open the learn-more link or go on to
 * the sign-up destination with the values it supplies.
 */
package com.server.auditor.ssh.client.fragments.sso

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import app.login.PassphraseExplanationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.auth.sso.PassphraseExplanationPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.SingleSignOnSignUpArgs

/**
 * Host of the passphrase explanation before a single sign-on sign-up; its arguments are
 * ssonav.PassphraseExplanationArgs. Continue opens the sign-up screen with them.
 */
class PassphraseExplanation : MvpAppCompatFragment(), PassphraseExplanationView {
    /**
     * Built once from the arguments: missing strings become empty, missing ints become 0 and
     * needSyncKeysAndPasswords defaults to true.
     */
    private val presenter by moxyPresenter {
        val args = requireArguments()
        PassphraseExplanationPresenter(
            args.getString("email").orEmpty(),
            args.getString("firebaseToken").orEmpty(),
            args.getInt("featureType"),
            args.getInt("keksShareVisibility"),
            args.getBoolean("needSyncKeysAndPasswords", true),
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.passphrase_explanation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.back_button).setOnClickListener { presenter.onBackPressed() }
        view.findViewById<View>(R.id.passphrase_learn_more_button).setOnClickListener { presenter.onPassphraseLearnMoreButtonClicked() }
        view.findViewById<View>(R.id.passphrase_explanation_continue_button).setOnClickListener { presenter.onContinueButtonClicked() }
    }

    override fun showExplanation() {
        // Does nothing when the view has not been created.
        view?.findViewById<TextView>(R.id.title_view)?.setText(R.string.passphrase_explanation_title)
    }

    override fun close() {
        findNavController().navigateUp()
    }

    override fun showLearnMore() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.passphrase_learn_more_url)))
        // The link opens only when some app can handle it; otherwise the click has no effect.
        if (intent.resolveActivity(requireActivity().packageManager) != null) startActivity(intent)
    }

    override fun openSingleSignOnSignUp(email: String, firebaseToken: String, authType: Int, retryCount: Int, passphraseRequired: Boolean) {
        // The arguments are built from the presenter's values, not from this fragment's own
        // arguments.
        findNavController().navigate(
            R.id.action_passphraseExplanation_to_singleSignOnSignUp,
            SingleSignOnSignUpArgs.bundle(email, firebaseToken, authType, retryCount, passphraseRequired)
        )
    }
}
