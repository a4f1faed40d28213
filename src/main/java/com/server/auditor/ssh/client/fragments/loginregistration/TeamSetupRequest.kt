/*
 * A login screen that offers three ways to handle data during team setup. It passes button and
 * back presses to a presenter built from the auth response in the navigation arguments. The
 * presenter calls back through the view interface to wire the buttons, confirm deletion, toggle a
 * progress dialog, or end the screen. Most callbacks run in lifecycleScope, so UI work waits for
 * the fragment's lifecycle state.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.auth.TeamSetupRequestPresenter
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import dialogs.ProgressDialogBuilder
import app.login.TeamSetupRequestView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import viewbinding.TeamSetupRequestBinding

class TeamSetupRequest : MvpAppCompatFragment(), TeamSetupRequestView {

    private val navArgs: TeamSetupRequestArgs by navArgs()

    private var binding: TeamSetupRequestBinding? = null
    /**
     * Throws when used outside the onCreateView to onDestroyView window, because binding is null
     * there.
     */
    private val getBinding: TeamSetupRequestBinding get() = binding ?: throw IllegalStateException()

    private val presenter by moxyPresenter {
        TeamSetupRequestPresenter(navArgs.authResponseModel)
    }

    /**
     * Kept as a Lazy so onDestroy can check isInitialized without building the dialog. The first
     * access needs an attached context because of requireContext.
     */
    private val progressDialog = lazy {
        ProgressDialogBuilder(requireContext())
            .setMessage(R.string.progressdialog_login)
            .create()
    }
    private val getProgressDialog: AlertDialog by progressDialog

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun showDeleteDataDialog() {
        // Only the OK button reaches the presenter. Cancel just dismisses, so the presenter is not
        // told about it.
        lifecycleScope.launchWhenCreated {
            MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.team_subscription_login_delete_dialog_title)
                .setMessage(R.string.team_subscription_login_delete_dialog_message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    presenter.onDeleteDataAndContinueLoginButtonClicked()
                }
                .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
                .show()
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenCreated {
            setClickListeners()
        }
    }

    override fun onLoadEmpty() {
        // unused in this fragment
    }

    override fun finishTeamSetup(authResponseModel: AuthResponseModel) {
        lifecycleScope.launchWhenCreated {
            findNavController().run {
                // The result is written before popping, so the previous screen can read it from
                // its savedStateHandle when it resumes. With no previous entry, the result is
                // dropped and the pop still runs.
                previousBackStackEntry?.savedStateHandle?.set(TEAM_SETUP_REQUEST_RESULT_KEY, authResponseModel)
                popBackStack()
            }

        }
    }

    override fun showProgressDialog() {
        lifecycleScope.launchWhenCreated {
            // The check keeps repeated calls from showing the same dialog twice.
            if (!getProgressDialog.isShowing) {
                getProgressDialog.show()
            }
        }
    }

    fun hideProgressDialog() {
        // Unlike the other callbacks, this one waits for STARTED rather than CREATED.
        lifecycleScope.launchWhenStarted {
            if (getProgressDialog.isShowing) {
                getProgressDialog.dismiss()
            }
        }
    }

    override fun finishFlow() {
        lifecycleScope.launchWhenCreated {
            requireActivity().run {
                // The cancelled result is set before finish, so the calling activity sees it.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().onBackPressedDispatcher.run {
            // The callback is tied to this fragment's lifecycle, so it stops applying once the
            // fragment is destroyed. While active, back presses go to the presenter instead of
            // popping the screen.
            onBackPressedCallback = addCallback(this@TeamSetupRequest) {
                presenter.onBackPressed()
            }
            onBackPressedCallback.isEnabled = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = TeamSetupRequestBinding.inflate( inflater, container,false )
        return getBinding.root
    }

    override fun onDestroy() {
        // Checking isInitialized first avoids creating a dialog only to dismiss it.
        if (progressDialog.isInitialized() && getProgressDialog.isShowing) {
            getProgressDialog.dismiss()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy, which can outlive the
        // fragment instance.
        binding = null
    }

    private fun setClickListeners() {
        getBinding.apply {
            // First button adds data to the team account, second starts data deletion, third logs
            // out and keeps local data.
            firstButton.setOnClickListener(::onFirstButtonClick)
            secondButton.setOnClickListener(::onSecondButtonClick)
            thirdButton.setOnClickListener(::onThirdButtonClick)
        }
    }

    private fun onFirstButtonClick(view: View) {
        presenter.onAddDataToTeamAccountButtonClicked()
    }

    private fun onSecondButtonClick(view: View) {
        presenter.onDeleteDataButtonClicked()
    }

    private fun onThirdButtonClick(view: View) {
        presenter.onLogoutKeepingLocalData()
    }

    companion object {
        const val TEAM_SETUP_REQUEST_RESULT_KEY = "team_setup_request_result_key"
    }

}
