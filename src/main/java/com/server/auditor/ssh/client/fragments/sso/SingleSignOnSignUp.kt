/*
 * A single sign-on sign-up screen where the user sets an encryption passphrase, acting as a
 * passive Moxy view. User input goes to a presenter built from the navigation arguments: text
 * changes, the continue and toolbar back buttons, system back and keyboard actions. The presenter
 * calls back into the view methods to toggle controls and show strength feedback, errors and
 * dialogs, and to navigate or finish the host activity. Almost every callback runs inside a
 * lifecycleScope launchWhenResumed or launchWhenStarted block, so calls that arrive early wait
 * until the fragment reaches that state. The binding lives from onCreateView to onDestroyView, and
 * the secure window flag is set by initView and cleared in onDestroy.
 */
package com.server.auditor.ssh.client.fragments.sso

import android.animation.LayoutTransition
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.nulabinc.zxcvbn.Strength
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.presenters.auth.sso.SingleSignOnSignUpPresenter
import navargs.SingleSignOnSignUpArgs
import navargs.SingleSignOnSignUpDirections
import dialogs.DialogBuilder
import dialogs.ProgressDialogBuilder
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.login.SingleSignOnSignUpView
import databinding.FragmentSingleSignOnSignUpBinding
import util.SnackbarHelper
import dialogs.MaterialDialogBuilder

class SingleSignOnSignUp : MvpAppCompatFragment(), SingleSignOnSignUpView {

    /**
     * Moxy's delegate creates the presenter. It passes the five navigation arguments in the order
     * the presenter constructor takes them, and args is read only at that moment.
     */
    private val presenter by moxyPresenter {
        SingleSignOnSignUpPresenter(
            args.emailKey,
            args.firebaseTokenKey,
            args.modeKey,
            args.typeKey,
            args.optionKey,
        )
    }

    /**
     * Set in onCreateView and nulled in onDestroyView, so the fragment does not keep view
     * references once its view hierarchy is gone.
     */
    private var binding: FragmentSingleSignOnSignUpBinding? = null
    /**
     * Throws IllegalStateException when read outside that window; callers reach it only from
     * lifecycle-gated blocks or listeners attached to the live views.
     */
    private val bindingView: FragmentSingleSignOnSignUpBinding
        get() = binding ?: throw IllegalStateException()

    /**
     * Built lazily because requireContext needs an attached fragment. onDestroy reads isShowing,
     * so the dialog gets built there if it was never shown.
     */
    private val progressDialog by lazy {
        ProgressDialogBuilder(requireContext())
            .setMessage(R.string.progressdialog_login)
            .create()
    }

    private val args: SingleSignOnSignUpArgs by navArgs()

    /**
     * Assigned in onAttach and removed in onDetach, so it is always initialised when onDetach
     * reads it.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so system back goes to
        // presenter.onContinueClicked only while the fragment is at least started. The toolbar
        // back button uses the same presenter call.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onContinueClicked()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentSingleSignOnSignUpBinding.inflate(inflater, container, false)
        return bindingView.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        // Runs before super while requireActivity still works, so the secure flag never outlives
        // this screen.
        clearSecureFlag()
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        super.onDestroy()
    }

    override fun initActionBar() {
        lifecycleScope.launchWhenResumed {
            // The isTablet resource boolean chooses between the full and the short passphrase
            // title.
            bindingView.toolbar.title.text = if (resources.getBoolean(R.bool.isTablet)) {
                getString(R.string.set_encryption_passphrase_title)
            } else {
                getString(R.string.set_encryption_passphrase_short_title)
            }
        }
    }

    override fun initView() {
        // The order matters: the secure flag goes on before any input is shown, and listeners and
        // strength labels are set up before focus opens the keyboard. requestPasswordFocus and
        // initEditorActions each launch their own nested block.
        lifecycleScope.launchWhenResumed {
            setSecureFlag()
            enableTransitions()
            initInputListeners()
            showPassphraseStrength()
            requestPasswordFocus()
        }
    }

    override fun showProgressDialog() {
        lifecycleScope.launchWhenResumed {
            // The isShowing check keeps repeated presenter calls from stacking show requests.
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        }
    }

    override fun hideProgressDialog() {
        // Gated on started rather than resumed, so the dialog can still be dismissed while the
        // fragment is paused.
        lifecycleScope.launchWhenStarted {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    override fun updateContinueButtonEnabling(enabled: Boolean) {
        lifecycleScope.launchWhenResumed {
            bindingView.continueButton.isEnabled = enabled
        }
    }

    override fun updateInputFieldsEnabling(enabled: Boolean) {
        lifecycleScope.launchWhenResumed {
            bindingView.passphraseInputField.isEnabled = enabled
        }
    }

    override fun finishFlowWithResult(resultCode: Int) {
        lifecycleScope.launchWhenResumed {
            // Sets the result on the host activity and finishes it, which ends the whole flow
            // rather than popping this screen.
            requireActivity().apply {
                setResult(resultCode)
                finish()
            }
        }
    }

    override fun navigateUp() {
        lifecycleScope.launchWhenResumed {
            findNavController().navigateUp()
        }
    }

    override fun navigateToProTrialAccountSuccessfullyRegisteredScreen() {
        lifecycleScope.launchWhenResumed {
            findNavController().navigate(SingleSignOnSignUpDirections.actionSingleSignOnSignUpToProTrialAccountSuccessfullyRegisteredScreen())
        }
    }

    override fun showAuthBlockedDialog(title: Int?) {
        lifecycleScope.launchWhenResumed {
            // A null title is passed straight to setErrorCode. The OK button cancels the dialog
            // and then dismisses it.
            DialogBuilder(MaterialDialogBuilder(requireActivity()))
                .setErrorCode(title)
                .setPositiveButton(R.string.ok) { dialog: DialogInterface, _ ->
                    dialog.cancel()
                    dialog.dismiss()
                }
                .show()
        }
    }

    override fun openHowDoWeKnowLink() {
        lifecycleScope.launchWhenStarted {
            val hibpLink = getString(R.string.how_we_check_passwords)
            val openHibpLink = Intent(Intent.ACTION_VIEW, Uri.parse(hibpLink))
            // resolveActivity returns null when no installed app handles ACTION_VIEW for the link.
            // In that case a dialog shows the link text so the user can open it by hand.
            if (openHibpLink.resolveActivity(requireActivity().packageManager) != null) {
                startActivity(openHibpLink)
            } else {
                MaterialDialogBuilder(requireActivity())
                    .setTitle(R.string.message_could_not_open_browser)
                    .setMessage(hibpLink)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }

    // Error handling

    override fun showNetworkError() {
        lifecycleScope.launchWhenResumed {
            val message = getString(R.string.toast_internet_available)
            showErrorSnackBar(message)
        }
    }

    override fun showUnexpectedError() {
        lifecycleScope.launchWhenResumed {
            val message = getString(R.string.login_registration_unexpected_error)
            showErrorSnackBar(message)
        }
    }

    // Passphrase UI callbacks

    override fun showPassphraseError(message: String) {
        // Sets the error text on the passphrase input layout. A non-null String is required, so
        // this method cannot clear an error.
        lifecycleScope.launchWhenStarted {
            bindingView.passphraseInputLayout.error = message
        }
    }

    override fun showInvalidPassphraseError(message: String) {
        // Delegates to showPassphraseError, which launches a second block, so the error appears
        // only after both the resumed and the started gates pass.
        lifecycleScope.launchWhenResumed {
            showPassphraseError(message)
        }
    }

    override fun showHibpCheckingSuggestion() {
        lifecycleScope.launchWhenResumed {
            updateHibpButtonVisibility(true)
            // Each call replaces the click listener, so only one presenter.onHibpButtonClicked
            // callback is ever attached.
            bindingView.passphraseStrengthSection.checkPasswordHibpEvents.setOnClickListener {
                presenter.onHibpButtonClicked()
            }
        }
    }

    override fun updateHibpButtonVisibility(visible: Boolean) {
        lifecycleScope.launchWhenResumed {
            // GONE removes the view from the layout rather than just hiding it. With the CHANGING
            // transition enabled, the surrounding layout animates the change in size.
            bindingView.passphraseStrengthSection.checkPasswordHibpEvents.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun updateHibpCheckingProgressVisibility(visible: Boolean) {
        lifecycleScope.launchWhenResumed {
            bindingView.passphraseStrengthSection.hibpCheckingProgress.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun updateHowDoWeKnowVisibility(visible: Boolean) {
        lifecycleScope.launchWhenResumed {
            bindingView.passphraseStrengthSection.hibpInfo.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun updatePasswordWarningVisibility(visible: Boolean) {
        lifecycleScope.launchWhenResumed {
            bindingView.passphraseStrengthSection.passwordStrengthWarning.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun updateFirstSuggestionVisibility(visible: Boolean) {
        lifecycleScope.launchWhenResumed {
            bindingView.passphraseStrengthSection.passwordStrengthSuggestion1.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun updateSecondSuggestionVisibility(visible: Boolean) {
        lifecycleScope.launchWhenResumed {
            bindingView.passphraseStrengthSection.passwordStrengthSuggestion2.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun setFirstSuggestion(suggestion: String) {
        lifecycleScope.launchWhenResumed {
            updateFirstSuggestionVisibility(true)
            // Each setter makes its row visible first and reassigns the text only when it differs.
            // Repeated presenter updates with the same string therefore leave the view untouched.
            if (bindingView.passphraseStrengthSection.passwordStrengthSuggestion1.text.toString() != suggestion) {
                bindingView.passphraseStrengthSection.passwordStrengthSuggestion1.text = suggestion
            }
        }
    }

    override fun setSecondSuggestion(suggestion: String) {
        lifecycleScope.launchWhenResumed {
            updateSecondSuggestionVisibility(true)
            if (bindingView.passphraseStrengthSection.passwordStrengthSuggestion2.text.toString() != suggestion) {
                bindingView.passphraseStrengthSection.passwordStrengthSuggestion2.text = suggestion
            }
        }
    }

    override fun setPasswordWarning(warning: String) {
        lifecycleScope.launchWhenResumed {
            updatePasswordWarningVisibility(true)
            if (bindingView.passphraseStrengthSection.passwordStrengthWarning.text.toString() != warning) {
                bindingView.passphraseStrengthSection.passwordStrengthWarning.text = warning
            }
        }
    }

    override fun updatePasswordStrengthScore(strength: Strength) {
        lifecycleScope.launchWhenResumed {
            // The zxcvbn Strength result goes to the meter unchanged.
            bindingView.passphraseStrengthSection.strengthMeter.setStrength(strength)
        }
    }

    override fun showErrorSnackBar(message: String) {
        lifecycleScope.launchWhenStarted {
            // Does nothing when the view is already gone. The message and a duration argument of 0
            // go to SnackbarHelper.make.
            view?.let {
                SnackbarHelper.make(it.context, it, message, 0).show()
            }
        }
    }

    private fun showPassphraseStrength() {
        // Runs inside initView's resumed block. It makes the meter visible and sets the initial
        // accessibility description and labels before any passphrase is typed.
        showStrengthBar()
        val startPassStrengthLabel = getString(R.string.passphrase_strength_bar_label)
        setStrengthLabel(startPassStrengthLabel)
        showHibpCheckingLabel()
        showCheckingHibpLabel()
    }

    private fun requestPasswordFocus() {
        lifecycleScope.launchWhenResumed {
            bindingView.passphraseInputLayout.requestFocus()
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // SHOW_IMPLICIT asks for the soft keyboard as an implicit request after the input
            // layout takes focus.
            imm.showSoftInput(bindingView.passphraseInputLayout, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun showCheckingHibpLabel() {
        val checkingHibpLabelText = getString(R.string.checking_if_passphrase_was_compromised)
        // The progress indicator shows no text, so this string becomes its accessibility
        // description.
        bindingView.passphraseStrengthSection.hibpCheckingProgress.contentDescription = checkingHibpLabelText
    }

    private fun showHibpCheckingLabel() {
        val hibpCheckLabelText = getString(R.string.check_if_passphrase_was_exposed_in_data_breaches)
        bindingView.passphraseStrengthSection.checkPasswordHibpEvents.text = hibpCheckLabelText
    }

    private fun showStrengthBar() {
        bindingView.passphraseStrengthSection.strengthMeter.visibility = View.VISIBLE
    }

    private fun setStrengthLabel(startPassStrengthLabel: String) {
        bindingView.passphraseStrengthSection.strengthMeter.contentDescription = startPassStrengthLabel
    }

    private fun initEditorActions() {
        lifecycleScope.launchWhenResumed {
            bindingView.passphraseInputField.setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
                // Only key-down events count; the "done" or unspecified IME action submits when continue is enabled
                if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                    // Returning false for key-up and other non-down events leaves them unhandled,
                    // so one Enter press submits only once.
                    return@setOnEditorActionListener false
                }
                // IME_NULL covers a hardware Enter key and IME_ACTION_DONE the soft keyboard's
                // done key. Either submits only while the continue button is enabled, so the
                // presenter's enabling rule also gates the keyboard.
                if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) &&
                    bindingView.continueButton.isEnabled
                ) {
                    // Takes the same path as the continue button: the field is masked again before
                    // onShowPassphraseClicked is called.
                    bindingView.passphraseInputField.transformationMethod = PasswordTransformationMethod()
                    presenter.onShowPassphraseClicked()
                    return@setOnEditorActionListener true
                }
                false
            }
        }
    }

    private fun initInputListeners() {

        bindingView.passphraseInputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Each edit forwards the possibly null Editable to the presenter, which answers
                // through the strength, warning and suggestion callbacks above.
                presenter.onPassphraseChanged(editable)
            }
        })

        bindingView.toolbar.backButton.setOnClickListener {
            presenter.onContinueClicked()
        }

        bindingView.continueButton.setOnClickListener {
            // Reapplies PasswordTransformationMethod so the passphrase is masked before the
            // presenter handles the click.
            bindingView.passphraseInputField.transformationMethod = PasswordTransformationMethod()
            presenter.onShowPassphraseClicked()
        }

        bindingView.passphraseStrengthSection.hibpInfo.setOnClickListener {
            // The info row next to the breach check calls presenter.onSkipClicked.
            presenter.onSkipClicked()
        }

        // Editor actions are attached in their own resumed block after the other listeners.
        initEditorActions()
    }

    private fun enableTransitions() {
        // CHANGING lets contentLayout animate its size when the strength rows switch between
        // VISIBLE and GONE.
        bindingView.contentLayout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    }

    private fun setSecureFlag() {
        // FLAG_SECURE blocks screenshots and display on non-secure screens. It is applied only
        // when the app's secure-screen setting is on.
        if (AppStorage.getInstance().isSecureScreenEnabled) {
            requireActivity().window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    private fun clearSecureFlag() {
        // Cleared without checking the setting, so the flag goes away whether or not setSecureFlag
        // applied it.
        requireActivity().window?.clearFlags(
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }
}
