/*
 * Lets a team owner invite members by email, copy the invitation link and turn required two-factor
 * authentication on or off. The root view is inflated once, and the view properties look up their
 * widgets again on each access. The presenter calls initViews to wire the listeners, then pushes
 * the member rows, button states, the link, errors and the switch state. The switch's listener is
 * detached while the presenter sets the switch, so only the user's own toggles reach the
 * presenter.
 */
package com.server.auditor.ssh.client.fragments.team

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.ixtelix.InviteColleaguesAbstractPresenter
import com.server.auditor.ssh.client.widget.ProgressButton
import ee.TeamMember
import ia.InviteColleaguesView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import util.SnackbarHelper
import utils.formatAsMmSs

/**
 * Hosts the invite-colleagues presenter in the main screen: invite by email, copy the team's
 * invitation link and require two-factor authentication of the team's members.
 */
class InviteColleaguesScreen : MvpAppCompatFragment(), InviteColleaguesView {
    private val presenter by moxyPresenter { InviteColleaguesAbstractPresenter() }

    /**
     * Set in onCreateView; reading it or any view getter below before then throws.
     */
    private lateinit var root: View
    private val email get() = root.findViewById<EditText>(R.id.new_member_email)
    private val inviteButton get() = root.findViewById<Button>(R.id.invite_button)
    private val copyLinkButton get() = root.findViewById<ProgressButton>(R.id.copy_invitation_link)
    private val twoFactorSwitch get() = root.findViewById<CompoundButton>(R.id.require_2fa_switch)

    /** The switch's listener reports only the user's changes, not the presenter's. */
    private val onTwoFactorChanged = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        presenter.on2faSwitchStateChanged(isChecked)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.invite_colleagues, container, false)
        return root
    }

    override fun initViews() {
        // Each edit sends the current text; a null Editable is sent as an empty string.
        email.doAfterTextChanged { presenter.onNewTeamMemberEntered(it?.toString() ?: "") }
        // The field is read at click time, not taken from the last text-change event.
        inviteButton.setOnClickListener { presenter.onAddAnotherMemberButtonClicked(email.text.toString()) }
        copyLinkButton.setOnClickListener {
            // The button stays indeterminate until the presenter calls showInvitationLink for the
            // complete state or hideProgress for the default state.
            copyLinkButton.setIndeterminateButtonState()
            presenter.onCopyInvitationLinkButtonClicked()
        }
        twoFactorSwitch.setOnCheckedChangeListener(onTwoFactorChanged)
        root.findViewById<View>(R.id.done_button).setOnClickListener { presenter.onBackPressed() }
    }

    /** This screen has a single step. */
    override fun setStep(step: Int) = Unit

    override fun showMembers(list: List<TeamMember>) {
        val rows = root.findViewById<LinearLayout>(R.id.invited_members)
        // The rows are rebuilt from scratch on each call, with one plain TextView per member.
        rows.removeAllViews()
        list.forEach { member ->
            rows.addView(TextView(requireContext()).apply {
                text = when (member.status) {
                    TeamMember.Status.INVITING -> getString(R.string.invite_colleagues_inviting, member.email)
                    TeamMember.Status.INVITED -> getString(R.string.invite_colleagues_invited, member.email)
                    // Failed rows also show the member's error text.
                    TeamMember.Status.FAILED -> getString(R.string.invite_colleagues_failed, member.email, member.error)
                }
            })
        }
    }

    /**
     * Clearing the field fires the text listener, so the presenter also receives an empty email.
     */
    override fun showInviting() = email.setText("")

    override fun setInviteButtonEnabled(isEnabled: Boolean) {
        inviteButton.isEnabled = isEnabled
    }

    override fun showInvitationLink(url: String) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The link goes to the clipboard before the button switches to the complete state.
        clipboard.setPrimaryClip(ClipData.newPlainText("TeamMemberInvitationLink", url))
        copyLinkButton.setCompleteButtonState()
    }

    override fun hideProgress() = copyLinkButton.setDefaultButtonState()

    override fun showError(errorMessage: String) {
        SnackbarHelper.make(requireContext(), root, errorMessage, 0).show()
    }

    override fun showThrottled(seconds: Int) =
        showError(getString(R.string.new_crypto_migration_security_token_throttled_mm_ss, seconds.formatAsMmSs()))

    override fun showNetworkError() = showError(getString(R.string.toast_internet_available))

    override fun showUnknownError() = showError(getString(R.string.login_registration_unexpected_error))

    override fun setTwoFactorSwitchOn() = setSwitch(true)

    override fun setTwoFactorSwitchOff() = setSwitch(false)

    private fun setSwitch(isChecked: Boolean) {
        // The listener has to be reattached after the change, or later user toggles would no
        // longer reach the presenter.
        twoFactorSwitch.setOnCheckedChangeListener(null)
        twoFactorSwitch.isChecked = isChecked
        twoFactorSwitch.setOnCheckedChangeListener(onTwoFactorChanged)
    }

    override fun showTwoFactorProgress() {
        root.findViewById<View>(R.id.require_2fa_progress).isVisible = true
    }

    override fun hideTwoFactorProgress() {
        root.findViewById<View>(R.id.require_2fa_progress).isVisible = false
    }

    override fun showTwoFactorHint() {
        // The hint is shown only if the switch is on at the moment of the call.
        root.findViewById<View>(R.id.require_2fa_hint).isVisible = twoFactorSwitch.isChecked
    }

    override fun showTwoFactorError() {
        root.findViewById<View>(R.id.require_2fa_error).isVisible = true
    }

    override fun hideTwoFactorError() {
        root.findViewById<View>(R.id.require_2fa_error).isVisible = false
    }

    override fun hideTwoFactorResult() {
        // Hides only the hint; the error view keeps its own state.
        root.findViewById<View>(R.id.require_2fa_hint).isVisible = false
    }

    override fun closeScreen() {
        // The screen is removed without a back-stack entry, so it cannot be returned to with back.
        parentFragmentManager.beginTransaction().remove(this).commit()
    }
}
