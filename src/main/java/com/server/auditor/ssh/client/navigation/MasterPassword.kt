/*
 * Runs the master-password sign-in screen as a Moxy fragment. The presenter, created with the
 * email from the navigation arguments, drives the screen through SignInView callbacks, and the
 * fragment draws state and passes user actions back to it. Most callbacks defer their work with
 * launchWhenStarted or launch. The screen switches between an email step that offers enterprise
 * SSO and a password step whose input is encoded to bytes and cleared from the field before the
 * presenter sees it. Two-factor results return through the back-stack saved state, SSO results
 * through an activity-result launcher, and the flow ends by setting a result code on the host
 * activity and finishing it.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavGraph
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.transition.TransitionManager
import app.auth.view.SignInView
import bindings.FragmentMasterPasswordBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.navigation.auth.EnterpriseSsoWebViewActivity
import com.server.auditor.ssh.client.presenters.MasterPasswordPresenter
import sso.SingleSignOnSignInArgs
import utils.Snackbar2
import utils.formatAsMmSs
import dialogs.DialogBuilder
import dialogs.ProgressDialogBuilder
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import validation.InputValidationManager
import crypto.CryptoUtils
import logout.LogoutUtils
import dialogs.MaterialDialogBuilder
import lifecycle.launch
import java.util.Arrays

class MasterPassword : MvpAppCompatFragment(), SignInView {

    /**
     * Holds the view binding only between onCreateView and onDestroyView, so the fragment keeps no
     * views after its view is torn down.
     */
    private var _binding: FragmentMasterPasswordBinding? = null
    /**
     * Throws IllegalStateException when read while _binding is null, so any access before the view
     * exists or after onDestroyView fails at once.
     */
    private val binding: FragmentMasterPasswordBinding
        get() = _binding ?: throw IllegalStateException()
    private val args by navArgs<MasterPasswordArgs>()
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    private lateinit var passwordValidationManager: InputValidationManager
    /**
     * The presenter is built lazily from args.email, so navigation arguments must be present when
     * it is first accessed.
     */
    private val presenter by moxyPresenter { MasterPasswordPresenter(args.email) }
    /**
     * Built lazily on first access and reused, so show and hide calls always act on the same
     * dialog instance.
     */
    private val progressDialog: AlertDialog by lazy {
        ProgressDialogBuilder(requireContext())
            .setMessage(R.string.progressdialog_login)
            .create()
    }
    /**
     * Message shown by isPasswordValid when the field is empty; prepareViewForSSO switches it to
     * the passphrase wording.
     */
    private var errorMessageRes = R.string.error_empty_password
    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * while the fragment is being created, before it starts.
     */
    private val enterpriseSsoLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleSsoResult(result)
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Passing this ties the callback to the fragment's lifecycle, so it is removed with the
        // fragment. While it is active, the system back press goes to the presenter instead of
        // popping the back stack.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(
            this
        ) {
            presenter.onBackPressed()
        }.apply {
            isEnabled = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding is inflated here and cleared in onDestroyView, which bounds the window in
        // which binding can be used.
        _binding = FragmentMasterPasswordBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Removes FLAG_SECURE from the activity window whether or not setSecureFlag set it.
        clearSecureFlag()
        // Dismissing here keeps a visible progress dialog from outliving the fragment.
        if (progressDialog.isShowing) progressDialog.dismiss()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navHostController = findNavController()

        // While this fragment is shown, the current entry is its own. The two-factor screen leaves
        // its result in this entry's saved state under LOGIN_REQUIRE_TWO_FACTOR_CODE_RESULT_KEY.
        val previousBackStackEntry = navHostController.currentBackStackEntry
        previousBackStackEntry?.savedStateHandle?.getLiveData<Login2faAuthResponseModel>(
            LOGIN_REQUIRE_TWO_FACTOR_CODE_RESULT_KEY
        )?.observe(viewLifecycleOwner) { result ->
            presenter.onMasterPasswordRequireTwoFactorCodeSuccess(result)
            // Removing the key after forwarding keeps a recreated view from delivering the same
            // two-factor result to the presenter again.
            previousBackStackEntry.savedStateHandle.remove<Login2faAuthResponseModel>(
                LOGIN_REQUIRE_TWO_FACTOR_CODE_RESULT_KEY
            )
        }
    }

    /**
     * Called by the presenter. The setup waits until the fragment is started, so binding and the
     * activity window are available when it runs.
     */
    override fun initView() {
        lifecycleScope.launchWhenStarted {
            binding.actionBar.actionBarTitle.setText(R.string.log_in)
            binding.actionBar.actionBarBackButton.isVisible = false
            setSecureFlag()
            initPasswordValidation()
            setupClickListeners()
        }
    }

    private fun setupClickListeners() {
        // The handlers go by the code, not by their names: the action-bar back button sends the
        // same onBackPressed as the system back, logoutButton starts logout, and continueButton
        // submits the password or the email step.
        with(binding) {
            actionBar.actionBarBackButton.setOnClickListener(::onNextClick)
            logoutButton.setOnClickListener(::onSsoClick)
            signInWithEnterprise.setOnClickListener(::onEnterpriseClick)
            continueButton.setOnClickListener(::onPasswordVisibilityClick)
            forgotPasswordButton.setOnClickListener(::onForgotPasswordClick)
        }
    }

    /**
     * The code given to setResult is what the calling activity receives once this activity
     * finishes.
     */
    private fun finishWithResult(resultCode: Int) {
        requireActivity().apply {
            setResult(resultCode)
            finish()
        }
    }

    override fun finishFlow() {
        lifecycleScope.launchWhenStarted {
            finishWithResult(RESULT_CODE_MASTER_PASSWORD)
        }
    }

    override fun finishFlowWithSuccess() {
        lifecycleScope.launchWhenStarted {
            finishWithResult(RESULT_CODE_MASTER_PASSWORD_SUCCESS)
        }
    }

    override fun makeLogout() {
        lifecycleScope.launchWhenStarted {
            LogoutUtils.logout(context)
        }
    }

    private fun onNextClick(view: View) {
        presenter.onBackPressed()
    }

    private fun onSsoClick(view: View) {
        presenter.onLogoutButtonClicked()
    }

    private fun onEnterpriseClick(view: View) {
        presenter.onEnterpriseSSOClicked()
    }

    /**
     * The password layout is visible only in the password step. There, a non-empty password is
     * encoded, handed to the presenter, the field is re-masked, and confirmation is requested. In
     * the email step, allowReLogin is called instead.
     */
    private fun onPasswordVisibilityClick(view: View) {
        if (binding.masterPasswordInputLayout.visibility == View.VISIBLE) {
            if (isPasswordValid()) {
                val passwordBytes = getPasswordBytes()
                presenter.onPasswordEntered(passwordBytes)
                binding.masterPasswordInputField.transformationMethod = PasswordTransformationMethod()
                presenter.onConfirmButtonClicked()
            }
        } else if (binding.masterPasswordInputLayout.visibility != View.VISIBLE) {
            presenter.allowReLogin()
        }
    }

    private fun onForgotPasswordClick(view: View) {
        presenter.onForgotPasswordClicked()
    }

    private fun setSecureFlag() {
        // FLAG_SECURE is applied only when the stored secure-screen setting is on. It keeps the
        // window out of screenshots and non-secure displays.
        if (AppStorage.getInstance().isSecureScreenEnabled) {
            requireActivity().window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    private fun initPasswordValidation() {
        // The manager is created here rather than at construction because it needs the inflated
        // input layout and field. isPasswordValid depends on this having run.
        passwordValidationManager =
            InputValidationManager(binding.masterPasswordInputLayout, binding.masterPasswordInputField)
    }

    private fun handleSsoResult(result: ActivityResult) {
        // On success, a missing token extra is passed on as an empty string. On any other result,
        // the error code is null when no data intent came back, and EXTRA_DEFAULT_VALUE (-1) when
        // the intent lacks the extra.
        if (result.resultCode == Activity.RESULT_OK) {
            val oneTokenData = result.data?.getStringExtra(ONE_TOKEN) ?: ""
            presenter.onEnterpriseSsoDataReceived(oneTokenData)
        } else {
            val errorCode =
                result.data?.getIntExtra(WEB_CLIENT_ERROR_RESULT_CODE, EXTRA_DEFAULT_VALUE)
            presenter.onEnterpriseSsoFailed(errorCode)
        }
    }

    /**
     * Relabels the screen for an encryption passphrase and switches the empty-field message that
     * isPasswordValid will show.
     */
    override fun prepareViewForSSO() {
        lifecycleScope.launchWhenStarted {
            binding.actionBar.actionBarTitle.text = getString(R.string.request_passphrase)
            binding.masterPasswordTitle.text = getString(R.string.set_changed_passphrase)
            binding.masterPasswordInputLayout.hint = getString(R.string.encryption_passphrase)
            errorMessageRes = R.string.error_empty_passphrase
        }
    }

    override fun showInvalidPassphraseError(message: String) {
        lifecycleScope.launchWhenStarted {
            showPasswordFieldError(message)
        }
    }

    override fun showSsoDomainSignInScreen(
        ssoDomainToken: String,
        ssoRequestCode: Int,
        isAutoSsoSignIn: Boolean
    ) {
        lifecycleScope.launchWhenStarted {
            val navController = findNavController()
            val singleSignOnFlowGraph =
                navController.graph.findNode(R.id.single_sign_on_flow) as? NavGraph
            // Setting the start destination of the nested SSO graph makes navigation into it open
            // singleSignOnSignIn. The bundle built below becomes that destination's arguments.
            singleSignOnFlowGraph?.setStartDestination(R.id.singleSignOnSignIn)
            val actionToSsoDomainSignIn =
                MasterPasswordFragmentDirections.actionMasterPasswordToSingleSignOn()
            // The first two builder arguments are given as an empty string and null; only the SSO
            // token, request code and auto-sign-in flag come from the presenter.
            val args = SingleSignOnSignInArgs.Builder(
                "",
                null,
                ssoDomainToken,
                ssoRequestCode
            )
                .setAutoSignIn(isAutoSsoSignIn)
                .build()
                .toBundle()
            navController.navigate(actionToSsoDomainSignIn.actionId, args)
        }
    }

    /**
     * The two-factor screen returns its result through this fragment's back-stack saved state,
     * which onViewCreated observes.
     */
    override fun showRequireTwoFactorVerificationScreen(email: String, encodedPasswordHex: String) {
        lifecycleScope.launchWhenStarted {
            val action =
                MasterPasswordFragmentDirections.actionMasterPasswordToLoginRequireTwoFactorCode(
                    email,
                    encodedPasswordHex,
                    null,
                    null
                )
            findNavController().navigate(action)
        }
    }

    override fun updateEmailField(email: String) {
        launch {
            binding.emailInputField.setText(email)
        }
    }

    override fun showEnterpriseSsoWebView(url: String) {
        launch {
            val intent = Intent(requireActivity(), EnterpriseSsoWebViewActivity::class.java)
            intent.putExtra(AUTH_URL, url)
            // The web view's outcome arrives in handleSsoResult through the launcher registered at
            // construction.
            enterpriseSsoLauncher.launch(intent)
        }
    }

    override fun showEnterpriseUserNotExist() {
        launch {
            val message = getString(R.string.enterprise_user_not_exist)
            showErrorSnackBar(message)
        }
    }

    override fun showEnterpriseUserNotMigrated() {
        launch {
            val message = getString(R.string.enterprise_user_not_migrated)
            showErrorSnackBar(message)
        }
    }

    /**
     * beginDelayedTransition animates only changes made after it is called. In the email step, the
     * password field, back button and forgot button vanish at once and the enterprise button fades
     * in. In the password step, the enterprise button vanishes at once and the rest animate in. A
     * stale field error is also cleared.
     */
    override fun showContinueWithEmailUI(showEmailStep: Boolean) {
        launch {
            if (showEmailStep) {
                binding.masterPasswordInputLayout.isVisible = false
                binding.actionBar.actionBarBackButton.isVisible = false
                binding.forgotPasswordButton.isVisible = false
                TransitionManager.beginDelayedTransition(view as ViewGroup)
                binding.signInWithEnterprise.isVisible = true
                binding.continueButton.setText(R.string.continue_with_email_title)
            } else {
                binding.signInWithEnterprise.isVisible = false
                TransitionManager.beginDelayedTransition(view as ViewGroup)
                binding.actionBar.actionBarBackButton.isVisible = true
                binding.masterPasswordInputLayout.isVisible = true
                binding.masterPasswordInputLayout.error = null
                binding.forgotPasswordButton.isVisible = true
                binding.continueButton.setText(R.string.continue_title)
            }
        }
    }

    override fun showResetPasswordPopupDialog(email: String) {
        launch {
            val builder = MaterialDialogBuilder(requireContext())
            val dialogView =
                View.inflate(activity, R.layout.edit_text_dialog, null) as LinearLayout
            // The field shows the email read-only: it is disabled and uses TYPE_NULL, so no
            // keyboard opens and the user cannot edit the address.
            val resetPasswordEt = dialogView.findViewById<TextInputEditText>(R.id.editTextDialog)
            val textInputLayout =
                dialogView.findViewById<TextInputLayout>(R.id.edit_text_dialog_input_layout)
            resetPasswordEt.setText(email)
            textInputLayout.setHint(R.string.email_hint)
            resetPasswordEt.isEnabled = false
            resetPasswordEt.inputType = InputType.TYPE_NULL
            val dialog = builder.setTitle(R.string.reset_password_dialog_title)
                .setMessage(R.string.reset_password_dialog_message)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create()
            dialog.show()
            // The OK listener is attached after show() because AlertDialog creates its buttons
            // only when shown. Setting it on the button replaces the default auto-dismiss, so the
            // dialog closes only after the presenter has been told.
            val okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            okButton.setOnClickListener {
                presenter.onResetPasswordSubmitted()
                dialog.dismiss()
            }
        }
    }

    override fun showPasswordFieldError(message: String) {
        lifecycleScope.launchWhenStarted {
            binding.masterPasswordInputLayout.error = message
        }
    }

    override fun showInvalidPasswordError(message: String) {
        lifecycleScope.launchWhenStarted {
            showPasswordFieldError(message)
        }
    }

    /**
     * A null seconds gives the generic "try later" text; otherwise the remaining time is formatted
     * with formatAsMmSs. Either message appears as an error on the password field, not as a
     * snackbar.
     */
    override fun showLoginIsBlocked(seconds: Int?) {
        lifecycleScope.launchWhenStarted {
            val message = if (seconds != null) {
                val timeFormat = seconds.formatAsMmSs()
                getString(R.string.new_crypto_migration_security_token_throttled_mm_ss, timeFormat)
            } else {
                getString(R.string.new_crypto_migration_security_token_throttled_later)
            }
            showPasswordFieldError(message)
        }
    }

    /**
     * Unlike showLoginIsBlocked, the throttling time always exists here, and the message goes to a
     * snackbar.
     */
    override fun showThrottlingError(seconds: Int) {
        lifecycleScope.launchWhenStarted {
            val timeFormat = seconds.formatAsMmSs()
            val message = getString(R.string.new_crypto_migration_security_token_throttled_mm_ss, timeFormat)
            showErrorSnackBar(message)
        }
    }

    override fun showPasswordResetInstructionMessage() {
        launch {
            val message = getString(R.string.toast_password_reset_instructions)
            showInfoSnackBar(message)
        }
    }

    override fun showNetworkError() {
        lifecycleScope.launchWhenStarted {
            val message = getString(R.string.toast_internet_available)
            showErrorSnackBar(message)
        }
    }

    override fun showUnexpectedError() {
        lifecycleScope.launchWhenStarted {
            val message = getString(R.string.login_registration_unexpected_error)
            showErrorSnackBar(message)
        }
    }

    /**
     * The dialog cannot be cancelled, and OK only dismisses it; the presenter gets no callback.
     */
    override fun showUserScheduledToDeleteDialog(message: String) {
        lifecycleScope.launchWhenStarted {
            val clickListener =
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            MaterialDialogBuilder(requireActivity())
                .setMessage(message)
                .setPositiveButton(R.string.ok, clickListener)
                .setCancelable(false)
                .show()
        }
    }

    override fun showDataLostWarning(message: String) {
        launch {
            val builder = MaterialDialogBuilder(requireContext())
            // Both buttons share this listener. Only the positive button confirms logout to the
            // presenter, and the negative one just closes the dialog. Because the dialog is not
            // cancelable, one of the two must be chosen.
            val listener = DialogInterface.OnClickListener { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    presenter.onLogoutActionConfirmed()
                }
                dialog.cancel()
                dialog.dismiss()
            }
            builder.setTitle(R.string.logout_unsynced_data_title)
                .setMessage(getString(R.string.logout_unsynced_data_message, message))
                .setCancelable(false)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, listener)
                .create()
                .show()
        }
    }

    override fun showLogoutConfirmation() {
        launch {
            val builder = MaterialDialogBuilder(requireContext())
            val listener = DialogInterface.OnClickListener { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    presenter.onLogoutActionConfirmed()
                }
                dialog.cancel()
                dialog.dismiss()
            }
            // Same confirm-or-close behaviour as showDataLostWarning, but the title and message
            // come from DialogBuilder's default builder.
            DialogBuilder(builder).getDefaultBuilder().setPositiveButton(
                R.string.ok,
                listener
            )
                .setNegativeButton(R.string.cancel, listener)
                .create()
                .show()
        }
    }

    /**
     * Intentionally empty: the presenter may call refresh, but this screen has nothing to reload.
     */
    override fun refresh() {}

    fun showInfoSnackBar(message: String) {
        launch {
            // requireView throws if the fragment has no view at this point, whereas
            // showErrorSnackBar skips the message in that case.
            Snackbar2.info(requireContext(), requireView(), message, 0).show()
        }
    }

    override fun showErrorSnackBar(error: String) {
        lifecycleScope.launchWhenStarted {
            // When the view is already gone, the error is dropped silently instead of throwing.
            getView()?.let { view ->
                Snackbar2.error(view.context, view, error, 0).show()
            }
        }
    }

    override fun showProgressDialog() {
        lifecycleScope.launchWhenStarted {
            // The isShowing checks here and in hideProgressDialog make repeated show or hide calls
            // from the presenter harmless.
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        }
    }

    override fun hideProgressDialog() {
        lifecycleScope.launchWhenStarted {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    // Clears the input field and wipes every intermediate buffer after encoding the password.
    private fun getPasswordBytes(): ByteArray {
        // An empty or null field yields an empty array, and the field is left untouched in that
        // case.
        val password = binding.masterPasswordInputField.text
        if (password != null && password.length != 0) {
            // The field is cleared before encoding. The Editable read above still holds the same
            // object, so its characters are copied before anything else changes it.
            binding.masterPasswordInputField.setText(null)
            val passwordChars = CharArray(password.length)
            password.getChars(0, password.length, passwordChars, 0)
            val passwordBytes: ByteArray = CryptoUtils.charsToBytes(passwordChars)
            Arrays.fill(passwordChars, 0.toChar())
            // The bytes returned are not the raw encoding: the encoded password goes through
            // bytesToHexChars, and those characters are encoded again with charsToBytes.
            val chars: CharArray = CryptoUtils.bytesToHexChars(passwordBytes)
            Arrays.fill(passwordBytes, 0.toByte())
            val bytes: ByteArray = CryptoUtils.charsToBytes(chars)
            Arrays.fill(chars, 0.toChar())
            return bytes
        }
        // An empty array here is what reaches the presenter if the field was emptied between
        // validation and reading.
        return ByteArray(0)
    }

    private fun clearSecureFlag() {
        requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    private fun isPasswordValid(): Boolean {
        // The check only requires non-empty text. On failure, the manager shows errorMessageRes,
        // which is password or passphrase wording depending on prepareViewForSSO.
        return passwordValidationManager.validate(errorMessageRes) { isNotEmpty(it) }
    }

    private fun isNotEmpty(field: String): Boolean {
        return !TextUtils.isEmpty(field)
    }

    companion object {
        /**
         * The two result codes let the caller tell a plain exit of the flow (192, from finishFlow)
         * from a successful sign-in (191, from finishFlowWithSuccess).
         */
        private const val RESULT_CODE_MASTER_PASSWORD = 192
        private const val RESULT_CODE_MASTER_PASSWORD_SUCCESS = 191

        /**
         * ONE_TOKEN and WEB_CLIENT_ERROR_RESULT_CODE are extras read from the SSO web view's
         * result intent, and AUTH_URL is the extra written into the intent that starts it.
         */
        private const val ONE_TOKEN = "one_token"
        private const val WEB_CLIENT_ERROR_RESULT_CODE = "web_client_error_result_code"
        /**
         * The value getIntExtra returns when the error-code extra is absent.
         */
        private const val EXTRA_DEFAULT_VALUE = -1
        private const val AUTH_URL = "auth_url"
        /**
         * This key must match the one the two-factor screen uses to write its result into this
         * fragment's back-stack entry.
         */
        private const val LOGIN_REQUIRE_TWO_FACTOR_CODE_RESULT_KEY = "loginRequireTwoFactorCodeResultKey"
    }
}
