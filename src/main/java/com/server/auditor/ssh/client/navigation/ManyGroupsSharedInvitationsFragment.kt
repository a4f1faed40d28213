/*
 * Lets the user invite colleagues after several groups were shared with a team that has only its
 * owner. The presenter gets the allowed invite count and the shared group ids from the arguments.
 * Typing, Invite, close and back are forwarded to it. It pushes back the invited count, the member
 * list with each member's status, the shared groups and the Invite button's state. Every text
 * update goes through a helper that does nothing once the view is gone.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.widget.doAfterTextChanged
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.presenters.sharing.ManyGroupsSharedInvitationsPresenter
import ee.TeamMember
import ka.ManyGroupsSharedInvitationsView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** After several groups were shared with a team of the owner alone: invite colleagues to see them. */
class ManyGroupsSharedInvitationsFragment : MvpAppCompatFragment(), ManyGroupsSharedInvitationsView {

    /**
     * `getInt` yields 0 when the count is missing, while a missing id array throws through `!!`.
     */
    private val presenter by moxyPresenter {
        ManyGroupsSharedInvitationsPresenter(
            requireArguments().getInt(INVITES_ALLOWED), requireArguments().getLongArray(SHARED_GROUPS_IDS)!!,
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.many_groups_shared_invitations, container, false).also { view ->
            view.findViewById<EditText>(R.id.invite_email).doAfterTextChanged { presenter.setSearchText(it.toString()) }
            view.findViewById<View>(R.id.invite_button).setOnClickListener { presenter.onInvitePressed() }
            view.findViewById<View>(R.id.close_button).setOnClickListener { presenter.onDismissClicked() }
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
        }

    /**
     * Writes nothing if the view is gone or the id is not in the layout.
     */
    private fun text(id: Int, value: String) {
        view?.findViewById<TextView>(id)?.text = value
    }

    /**
     * The step number is not used; every step shows the same title.
     */
    override fun setStep(step: Int) {
        (activity as? CredentialsSharingActivity)?.setToolbarTitle(getString(R.string.many_groups_shared_invitations_title))
    }

    /**
     * The loading state only clears the shared-groups text.
     */
    override fun showLoadingState() = text(R.id.shared_groups, "")

    /**
     * `max` is clamped at zero before formatting, so a negative max such as -3 is shown as 0;
     * `count` is shown unchanged.
     */
    override fun showInvitedCount(count: Int, max: Int) =
        text(R.id.invited_count, getString(R.string.many_groups_shared_invited_count, count, max.coerceAtLeast(0)))

    override fun enableInviteButton() {
        view?.findViewById<View>(R.id.invite_button)?.isEnabled = true
    }

    override fun disableInviteButton() {
        view?.findViewById<View>(R.id.invite_button)?.isEnabled = false
    }

    override fun showProgress() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.VISIBLE
    }

    /**
     * Showing the members also hides the progress indicator. Each line is the email, a colon, the
     * lowercased status and the error, trimmed; with an empty error, a PENDING member shows as its
     * email followed by ": pending".
     */
    override fun showTeamMembers(list: List<TeamMember>) {
        view?.findViewById<View>(R.id.progress)?.visibility = View.GONE
        text(R.id.team_members, list.joinToString("\n") { "${it.email}: ${it.status.name.lowercase()} ${it.error}".trim() })
    }

    override fun showSharedGroups(groups: List<GroupDBModel>) = text(R.id.shared_groups, groups.joinToString("\n") { it.title.orEmpty() })

    /**
     * Closing finishes the whole host activity.
     */
    override fun close() {
        activity?.finish()
    }

    companion object {
        /**
         * `GroupsSuccessfullySharedFragment` writes this key as a literal.
         */
        const val INVITES_ALLOWED = "invitesAllowed"
        /**
         * This key is also read by `ManyGroupsSharedMembersFragment`, and
         * `GroupsSuccessfullySharedFragment` writes it as a literal.
         */
        const val SHARED_GROUPS_IDS = "sharedGroupsIds"
    }
}
