/*
 * Shows a debug screen whose buttons and check boxes call a Moxy presenter, which answers through
 * the DebugPanelView methods below to set check states and enable buttons. The view binding exists
 * only between onCreateView and onDestroyView, and every view method goes through requireBinding,
 * so presenter calls outside that window throw. The progress dialog, snackbar and connection
 * progress prototype are built locally so those widgets can be tried by hand.
 */
package com.server.auditor.ssh.client.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import app.viewbinding.ConnectionProgressPrototypeBinding
import app.viewbinding.DebugPanelFragmentBinding
import androidx.core.view.isVisible
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.server.auditor.ssh.client.R
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import mvp.DebugPanelView
import util.SnackbarHelper

/** Hosts the debug panel in the main screen; the drawer offers it in debug builds only. */
class DebugPanelFragment : MvpAppCompatFragment(), DebugPanelView {
    private val presenter by moxyPresenter { DebugPanelPresenter() }
    private var binding: DebugPanelFragmentBinding? = null
    /**
     * Throws IllegalStateException when the view is not yet created or already destroyed, rather
     * than returning null.
     */
    private val requireBinding get() = binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DebugPanelFragmentBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be collected while the fragment
        // itself lives on.
        binding = null
    }

    override fun initViews() = with(requireBinding) {
        lightThemeButton.setOnClickListener { presenter.selectLightAppearance() }
        darkThemeButton.setOnClickListener { presenter.selectDarkAppearance() }
        systemThemeButton.setOnClickListener { presenter.selectFollowSystemAppearance() }
        // A check box has already toggled when its click listener runs, so isChecked is the new
        // value sent to the presenter.
        wasGroupsShared.setOnClickListener { presenter.updateWasSharedFlag(wasGroupsShared.isChecked) }
        trialPromoShowedCheckBox.setOnClickListener { presenter.setTrialPromoShowed(trialPromoShowedCheckBox.isChecked) }
        isLoggedWithEnterpriseSso.setOnClickListener { presenter.updateWasLoggedEnterpriseSso(isLoggedWithEnterpriseSso.isChecked) }
        removeWasSharedFlagButton.setOnClickListener { presenter.removeWasSharedFlag() }
        resetWasAddToSnippetDisplayed.setOnClickListener { presenter.resetAddToSnippetsPresented() }
        setRooted.setOnClickListener { presenter.setRooted() }
        showProgressDialog.setOnClickListener { presenter.showProgressDialog() }
        showSnackbar.setOnClickListener { presenter.showSnackbar() }
        startConnectionFlowProgressPrototype.setOnClickListener { presenter.startConnectionFlowProgress() }
        unshareEverything.setOnClickListener { presenter.unshareEverything() }
    }

    override fun setRootedState(isRooted: Boolean) {
        // Once the presenter reports the device as rooted the button is disabled; false enables it
        // again.
        requireBinding.setRooted.isEnabled = !isRooted
    }

    override fun setWasShared(wasShared: Boolean) {
        requireBinding.wasGroupsShared.isChecked = wasShared
    }

    override fun setLoggedEnterpriseSso(isLogged: Boolean) {
        requireBinding.isLoggedWithEnterpriseSso.isChecked = isLogged
    }

    override fun setHintEnabled(isEnabled: Boolean) {
        requireBinding.trialPromoShowedCheckBox.isChecked = isEnabled
    }

    override fun showProgressDialog() {
        // The dialog holds only a spinner and no buttons, so it is left by cancelling it with back
        // or a tap outside.
        MaterialAlertDialogBuilder(requireContext()).setView(ProgressBar(requireContext())).show()
    }

    override fun showSnackbar() {
        SnackbarHelper.make(requireContext(), requireBinding.root, getString(R.string.debug_panel_snackbar), 0).show()
    }

    /** The connection progress prototype: steps are added and marked by hand. */
    override fun startConnectionFlowProgress() {
        // Inflated without a parent, since the dialog takes the root view as its content.
        val prototype = ConnectionProgressPrototypeBinding.inflate(layoutInflater, null, false)
        val dialog = MaterialAlertDialogBuilder(requireContext()).setView(prototype.root).show()
        with(prototype) {
            close.setOnClickListener { dialog.dismiss() }
            // Each add button uses its own label as the text of the step it appends.
            listOf(addFingerprintStep, addIdentityStep, addInteractiveStep, addKeyStep, addPasswordStep)
                .forEach { step -> step.setOnClickListener { connectionProgressView.addStep(step.text) } }
            // Success and failure both apply to the most recently added step only.
            markSuccessStep.setOnClickListener { connectionProgressView.markLastStep(true) }
            markFailedStep.setOnClickListener { connectionProgressView.markLastStep(false) }
            showProgress.setOnClickListener { connectionProgressView.isVisible = true }
            hideProgress.setOnClickListener { connectionProgressView.isVisible = false }
        }
    }
}
