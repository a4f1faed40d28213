/*
 * Collects the encryption passphrase for single sign-on and passes typing, clicks and back presses
 * to a Moxy presenter, which is built from the navigation arguments. The presenter calls back
 * through the view methods to show errors, dialogs and progress, move to other screens, or finish
 * the activity. Results from the team-setup and two-factor screens come back through the current
 * back stack entry's saved state. Each result is handed to the presenter and then removed.
 * Listeners and focus are set up only when the presenter calls initView, not in onViewCreated.
 * Almost every view command runs inside launchWhenStarted or launchWhenResumed, so it waits until
 * the fragment reaches that lifecycle state.
 */
package com.server.auditor.ssh.client.fragments.sso

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.presenters.auth.sso.SingleSignOnSignInPresenter
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import app.login.SingleSignOnSignInView
import app.viewbinding.SingleSignOnSignInBinding
import ssonav.SingleSignOnSignInArgs
import nav.SingleSignOnSignInDirections
import utils.EmailUtils
import utils.Snackbar2
import dialogs.DialogBuilder
import dialogs.ProgressDialogBuilder
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import validation.InputValidationManager
import dialogs.MaterialDialogBuilder

class SingleSignOnSignIn : MvpAppCompatFragment(), SingleSignOnSignInView {
    /**
     * Assigned in onAttach, so it must not be read before the fragment is attached.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Holds a value only from onCreateView until onDestroyView; requireBinding throws outside that
     * span.
     */
    private var binding: SingleSignOnSignInBinding? = null
    private val args by navArgs<SingleSignOnSignInArgs>()

    /**
     * moxyPresenter creates the presenter on first access, so the navigation arguments are read at
     * that moment and not at construction.
     */
    private val presenter by moxyPresenter {
        SingleSignOnSignInPresenter(
            emailKey = args.email,
            firebaseToken = args.firebaseToken,
            ssoDomainToken = args.ssoDomainToken,
            featureType = args.featureType,
            needSyncKeysAndPasswords = args.needSyncKeysAndPasswords
        )
    }

    /**
     * Lazy because it needs requireContext; the first access must happen while the fragment is
     * attached, and the check in onDestroy also creates it if it was never shown.
     */
    private val progressDialog by lazy {
        ProgressDialogBuilder(requireContext())
            .setMessage(R.string.progressdialog_login)
            .create()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered disabled with this fragment as lifecycle owner, then enabled at once; while
        // enabled, every back press goes to the presenter and never to the default pop.
        onBackPressedCallback =
            requireActivity().onBackPressedDispatcher.addCallback(this, false) {
                presenter.onBackPressed()
            }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = SingleSignOnSignInBinding.inflate(layoutInflater, container, false)
        return requireBinding().root
    }

    override fun onDestroy() {
        // Clears FLAG_SECURE without checking whether applySecureFlag ever set it.
        clearSecureFlag()
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the destroyed view hierarchy from being held; later
        // requireBinding calls throw until the view is created again.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The team-setup screen writes its AuthResponseModel under this key when it returns here.
        findNavController().currentBackStackEntry
            ?.savedStateHandle
            ?.getLiveData<AuthResponseModel>("team_setup_request_result_key"
            )?.observe(viewLifecycleOwner) {
                presenter.onTeamSetupRequestResult(it)

                // Removing the value stops the same result from being delivered again when the
                // view is recreated and the LiveData is observed anew.
                findNavController().currentBackStackEntry
                    ?.savedStateHandle
                    ?.remove<AuthResponseModel>(
                        "team_setup_request_result_key"
                    )
            }

        // Captures the entry once, so the result is removed from the same handle it was read from.
        findNavController().currentBackStackEntry?.let { entry ->
            entry.savedStateHandle
                .getLiveData<Login2faAuthResponseModel>("loginRequireTwoFactorCodeResultKey")
                .observe(viewLifecycleOwner) {
                    presenter.onTwoFactorAuthResult(it)

                    entry.savedStateHandle
                        .remove<Login2faAuthResponseModel>("loginRequireTwoFactorCodeResultKey")
                }
        }
    }

    private fun checkEmailFormat(
        editTextEmailInputLayout: TextInputLayout,
        editTextEmail: TextInputEditText
    ): Boolean {
        // Runs isValidEmail on the field text and reports the incorrect-format message through the
        // layout when the check fails.
        val inputValidator = InputValidationManager(editTextEmailInputLayout, editTextEmail)
        return inputValidator.validate(R.string.error_incorrect_format, ::isValidEmail)
    }

    private fun isValidEmail(target: String): Boolean {
        // An empty string is rejected before EmailUtils is consulted.
        return !TextUtils.isEmpty(target) && EmailUtils.isValid(target)
    }

    private fun initListeners() {
        // Only afterTextChanged does anything; the presenter decides whether the continue button
        // is enabled and calls updateContinueButtonEnabling.
        requireBinding().passphraseInputField.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                presenter.onPassphraseChanged(s)
            }
        })

        requireBinding().continueButton.setOnClickListener {
            // The passphrase is masked again before submission, whatever visibility toggle state
            // it had.
            requireBinding().passphraseInputField.transformationMethod =
                PasswordTransformationMethod()
            presenter.onContinueButtonClicked()
        }

        requireBinding().forgotPasswordButton.setOnClickListener {
            presenter.onForgotPasswordClicked()
        }

        // This action bar button starts the same presenter back handling as the system back press.
        requireBinding().actionBar.createAccountButton.setOnClickListener {
            presenter.onBackPressed()
        }

        initEditorActionListener()
    }

    private fun initEditorActionListener() {
        lifecycleScope.launchWhenStarted {
            requireBinding().passphraseInputField.setOnEditorActionListener { _, actionId, event ->
                if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                    return@setOnEditorActionListener false
                }
                // Submit on the done action or on Enter while the continue button is enabled
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    // Mirrors the button's state, so Enter cannot submit while the presenter keeps
                    // continue disabled.
                    if (requireBinding().continueButton.isEnabled) {
                        requireBinding().passphraseInputField.transformationMethod =
                            PasswordTransformationMethod()
                        presenter.onContinueButtonClicked()
                        return@setOnEditorActionListener true
                    }
                }
                // Returning false lets the field handle the action in its default way.
                return@setOnEditorActionListener false
            }
        }
    }

    override fun showResetPasswordDialog(email: String) {
        lifecycleScope.launchWhenStarted {
            val builder = MaterialDialogBuilder(requireContext())
            val dialogContent =
                View.inflate(activity, R.layout.edit_text_dialog, null) as LinearLayout
            val editTextEmail = dialogContent.findViewById<TextInputEditText>(R.id.editTextDialog)
            val editTextEmailLayout =
                dialogContent.findViewById<TextInputLayout>(R.id.edit_text_dialog_input_layout)
            editTextEmail.setText(email)
            editTextEmailLayout.setHint(R.string.email_hint)
            // The positive button gets a null listener here and its real listener after show(), so
            // a failed validation leaves the dialog open.
            val dialog = builder.setTitle(R.string.reset_passphrase_dialog_title)
                .setMessage(R.string.reset_password_dialog_message)
                .setView(dialogContent)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create()
            dialog.show()
            // getButton returns the button only after the dialog has been shown.
            val okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            okButton.setOnClickListener {
                if (validateEmailInput(
                        editTextEmailLayout,
                        editTextEmail
                    )
                ) {
                    // Trims every character at or below a space, which covers control characters
                    // as well as spaces.
                    val input = editTextEmail.text.toString().trim { it <= ' ' }
                    presenter.onResetPasswordEmailEntered(input)
                    dialog.dismiss()
                }
            }
        }
    }

    private fun validateEmailInput(
        editTextEmailInputLayout: TextInputLayout,
        editTextEmail: TextInputEditText
    ): Boolean {
        return checkEmailFormat(
            editTextEmailInputLayout,
            editTextEmail
        )
    }

    override fun navigateToTeamSetupRequestScreen(authResponseModel: AuthResponseModel) {
        lifecycleScope.launchWhenStarted {
            val action =
                SingleSignOnSignInDirections
                    .actionSingleSignOnSignInToTeamSetupRequest(authResponseModel)
            findNavController().navigate(action)
        }
    }

    override fun showTwoFactorVerifyCodeScreen(
        email: String,
        encodedPasswordHex: String,
        password2fa: String?,
        token2fa: String?
    ) {
        lifecycleScope.launchWhenStarted {
            val direction = SingleSignOnSignInDirections.actionSingleSignOnSignInToTwoFactorVerify(
                email,
                encodedPasswordHex,
                password2fa,
                token2fa
            )
            findNavController().navigate(direction)
        }
    }

    override fun showPassphraseError(message: String) {
        // Waits for the resumed state rather than started, so the error appears only while the
        // fragment is in the foreground.
        lifecycleScope.launchWhenResumed {
            requireBinding().passphraseInputLayout.error = message
        }
    }

    fun showInfoSnackBar(message: String) {
        lifecycleScope.launchWhenStarted {
            Snackbar2.makeInfo(
                requireContext(),
                requireView(),
                message,
                Snackbar.LENGTH_LONG
            ).show()
        }
    }

    override fun showErrorSnackBar(message: String) {
        lifecycleScope.launchWhenResumed {
            Snackbar2.makeError(
                requireContext(),
                requireView(),
                message,
                Snackbar.LENGTH_LONG
            ).show()
        }
    }

    private fun applySecureFlag() {
        // FLAG_SECURE, which blocks screenshots and display on non-secure screens, is applied only
        // when the stored setting is on.
        if (AppStorage.getInstance().isSecureScreenEnabled()) {
            requireActivity().window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    private fun clearSecureFlag() {
        requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun showInvalidPassphraseError(message: String) {
        lifecycleScope.launchWhenStarted {
            // showPassphraseError launches its own coroutine, so the error is set once the
            // fragment is both started and then resumed.
            showPassphraseError(message)
        }
    }

    override fun showKeyGenerationError(message: String) {
        lifecycleScope.launchWhenStarted {
            MaterialDialogBuilder(requireContext())
                .setMessage(message)
                .setTitle(R.string.error_dialog_title)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    private fun requestFocusForPasswordField() {
        lifecycleScope.launchWhenStarted {
            // Focus goes to the input layout, and the soft keyboard is then asked for implicitly,
            // so the system may decline to show it.
            requireBinding().passphraseInputLayout.requestFocus()

            val imm =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            imm.showSoftInput(requireBinding().passphraseInputLayout, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun finishFlowWithResult(resultCode: Int) {
        lifecycleScope.launchWhenStarted {
            val activity = requireActivity()
            // The result code is set before finish, so the calling activity receives it.
            activity.setResult(resultCode)
            activity.finish()
        }
    }

    override fun showSignInIsBlockedDialog(errorCode: Int?) {
        lifecycleScope.launchWhenResumed {
            val builder = MaterialDialogBuilder(requireContext())
            // DialogBuilder fills in the dialog content from the error code, which may be null.
            DialogBuilder(builder)
                .setErrorCode(errorCode)
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.cancel()
                    dialog.dismiss()
                }
                .show()
        }
    }

    override fun showPasswordResetInstructionMessage() {
        lifecycleScope.launchWhenStarted {
            getString(R.string.toast_password_reset_instructions).also {
                showInfoSnackBar(it)
            }
        }
    }

    override fun initActionBar() {
        lifecycleScope.launchWhenStarted {
            // Tablets get the full title and other devices the short one.
            val titleText = if (resources.getBoolean(R.bool.isTablet)) {
                getString(R.string.enter_encryption_passphrase_title)
            } else {
                getString(R.string.enter_encryption_passphrase_short_title)
            }

            requireBinding().actionBar.titleView.text = titleText
        }
    }

    override fun updateContinueButtonEnabling(isButtonEnabled: Boolean) {
        lifecycleScope.launchWhenStarted {
            requireBinding().continueButton.isEnabled = isButtonEnabled
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenStarted {
            // Order matters: the secure flag is set before the passphrase field gets focus and the
            // keyboard opens.
            applySecureFlag()
            initListeners()
            requestFocusForPasswordField()
        }
    }

    override fun navigateUp() {
        lifecycleScope.launchWhenStarted {
            // Ends the whole activity with RESULT_CANCELED through finishFlow, instead of popping
            // to a previous destination.
            finishFlow()
        }
    }

    override fun showNetworkError() {
        lifecycleScope.launchWhenStarted {
            getString(R.string.login_registration_network_error).also {
                showErrorSnackBar(it)
            }
        }
    }

    override fun showProgressDialog() {
        lifecycleScope.launchWhenStarted {
            // The guard keeps repeated presenter calls from showing the same dialog twice.
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        }
    }

    fun finishFlow() {
        lifecycleScope.launchWhenStarted {
            // Each layer launches its own coroutine, so the cancel result is set only after the
            // started state has been reached twice.
            finishFlowWithResult(Activity.RESULT_CANCELED)
        }
    }

    override fun showUnexpectedError() {
        lifecycleScope.launchWhenStarted {
            getString(R.string.login_registration_unexpected_error).also {
                // The unexpected error is shown inline under the passphrase field, not as a
                // snackbar.
                showPassphraseError(it)
            }
        }
    }

    override fun hideProgressDialog() {
        // Dismissal waits for the resumed state; if the fragment is destroyed first, onDestroy
        // dismisses the dialog instead.
        lifecycleScope.launchWhenResumed {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    /**
     * Despite its name, the parameter controls whether these three controls are enabled; the
     * continue button is left to updateContinueButtonEnabling.
     */
    override fun updateInputFieldsEnabling(isVisible: Boolean) {
        lifecycleScope.launchWhenStarted {
            requireBinding().passphraseInputField.isEnabled = isVisible
            requireBinding().forgotPasswordButton.isEnabled = isVisible
            requireBinding().actionBar.createAccountButton.isEnabled = isVisible
        }
    }

    override fun updateHintVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenStarted {
            requireBinding().hintView.isVisible = isVisible
        }
    }

    /**
     * Throws when called before onCreateView or after onDestroyView, so a delayed coroutine that
     * touches the view outside that span fails here.
     */
    private fun requireBinding(): SingleSignOnSignInBinding =
        binding ?: throw IllegalStateException()
}
