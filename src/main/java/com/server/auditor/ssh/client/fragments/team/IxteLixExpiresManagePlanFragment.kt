/*
 * Shows how many days a trial has left, which groups it shares and with whom, and lets the owner
 * share more groups, switch plans or put the choice off. The presenter is built with no chosen
 * group. It fills the two lists through the view calls and hides the progress bar. The share
 * button opens group sharing directly, while the other two buttons go to the presenter, which
 * answers with switchToTeam or close. The days count is read from the fragment arguments on first
 * use, so the arguments must be set before the view is made.
 */
package com.server.auditor.ssh.client.fragments.team

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.navigation.args.IxteLixExpiresManagePlanFragmentArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.navigation.CredentialsSharingActivity
import com.server.auditor.ssh.client.presenters.ixtelix.IxteLixExpiresSomeDaysManagePlanPresenter
import ga.IxteLixExpiresSomeDaysManageView
import model.TeamMember
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * The team trial that ends in some days, opened from the drawer's team header: what the team shares and
 * who is in it; the owner switches to the Team plan or decides later.
 */
class IxteLixExpiresManagePlanFragment : MvpAppCompatFragment(R.layout.team_trial_expires_manage_plan), IxteLixExpiresSomeDaysManageView {
    private val args by lazy { IxteLixExpiresManagePlanFragmentArgs.fromBundle(requireArguments()) }
    private val presenter by moxyPresenter { IxteLixExpiresSomeDaysManagePlanPresenter(NO_GROUP) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The count both picks the plural form and fills in the number, e.g. 1 gives the singular
        // title and 3 the plural one, each showing its number.
        val days = args.daysUntilExpires.toInt()
        view.findViewById<TextView>(R.id.title).text = resources.getQuantityString(R.plurals.team_trial_expires_in_days, days, days)
        view.findViewById<View>(R.id.share_groups_button).setOnClickListener {
            CredentialsSharingActivity.startTeamTrialGroupSharing(requireContext(), args.daysUntilExpires)
        }
        view.findViewById<View>(R.id.switch_to_team_button).setOnClickListener { presenter.onSwitchToTeamButtonPressed() }
        view.findViewById<View>(R.id.decide_later_button).setOnClickListener { presenter.onDecideLaterButtonPressed() }
    }

    override fun showTeamMembersWithGroupId(sharedGroups: List<GroupDBModel>, groupId: Long) {
        // Titles are joined with commas and the one whose id equals groupId is ticked, e.g. groups
        // 5 "A" and 7 "B" with groupId 7 give "A, B ✓"; with NO_GROUP no group is ticked unless
        // its id is -1.
        val titles = sharedGroups.joinToString { if (it.idInDatabase == groupId) "${it.title} ✓" else it.title }
        requireView().findViewById<TextView>(R.id.shared_groups).text = getString(R.string.team_trial_expires_shared_groups, titles)
    }

    override fun showTeamMembers(teamMembers: List<TeamMember>) {
        requireView().findViewById<TextView>(R.id.team_members).text =
            getString(R.string.team_trial_expires_members, teamMembers.joinToString { it.email })
    }

    override fun hideProgress() {
        requireView().findViewById<View>(R.id.progress).isVisible = false
    }

    override fun showNetworkError() = showErrorMessage(R.string.team_trial_expires_network_error)

    override fun showError() = showErrorMessage(R.string.team_trial_expires_error)

    private fun showErrorMessage(message: Int) {
        requireView().findViewById<TextView>(R.id.error_message).apply {
            setText(message)
            isVisible = true
        }
    }

    override fun close() {
        parentFragmentManager.popBackStack()
    }

    /** The Team plan is bought on the account's billing page, for the signed-in email. */
    override fun switchToTeam() {
        // A missing email becomes empty, so the page address is still built, just without one.
        val email = TermiusStorage.getInstance().preferences.getString("key_account_email", "") ?: ""
        val url = getString(R.string.billing_address_with_email, "https://account.vendor.example/", email)
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            requireView().findViewById<TextView>(R.id.error_message).apply {
                text = getString(R.string.team_trial_expires_no_browser, url)
                isVisible = true
            }
        }
    }

    companion object {
        private const val NO_GROUP = -1L

        fun newInstance(daysUntilExpires: Long) = IxteLixExpiresManagePlanFragment().apply {
            arguments = bundleOf("days_until_expires" to daysUntilExpires)
        }
    }
}
