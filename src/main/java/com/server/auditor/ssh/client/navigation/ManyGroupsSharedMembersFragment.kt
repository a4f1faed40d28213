/*
 * Shows the team members who now see several just-shared groups. The presenter is built from the
 * group ids and a serialized `TeamMemberItemList` in the arguments. Done and Cancel go to the
 * presenter. It answers with the members' emails or an empty-state message, the group titles, the
 * Done button's enablement, and `close`, which finishes the activity.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import com.server.auditor.ssh.client.models.teams.TeamMemberItemList
import com.server.auditor.ssh.client.presenters.sharing.ManyGroupsSharedMembersPresenter
import ka.ManyGroupsSharedMembersView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** After several groups were shared: the team's members who now see them. */
class ManyGroupsSharedMembersFragment : MvpAppCompatFragment(), ManyGroupsSharedMembersView {

    private val presenter by moxyPresenter {
        // The cast throws if "memberItems" is missing or holds another type, and `!!` throws if
        // the group ids are missing.
        @Suppress("DEPRECATION")
        ManyGroupsSharedMembersPresenter(
            requireArguments().getLongArray(ManyGroupsSharedInvitationsFragment.SHARED_GROUPS_IDS)!!,
            requireArguments().getSerializable(MEMBER_ITEMS) as TeamMemberItemList,
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.many_groups_shared_members, container, false).also { view ->
            (activity as? CredentialsSharingActivity)?.setToolbarTitle(getString(R.string.many_groups_shared_members_title))
            // This view has no call that disables Done; the presenter can only turn it on through
            // `enableDoneButton`.
            view.findViewById<View>(R.id.done_button).setOnClickListener { presenter.onDoneClicked() }
            view.findViewById<View>(R.id.cancel_button).setOnClickListener { presenter.onCancelClicked() }
        }

    private fun text(id: Int, value: String) {
        view?.findViewById<TextView>(id)?.text = value
    }

    override fun showEmptyState() = text(R.id.team_members, getString(R.string.many_groups_shared_no_members))

    /**
     * One email per line, in the order the presenter gives.
     */
    override fun showMembers(items: List<TeamMemberItem>) = text(R.id.team_members, items.joinToString("\n") { it.email })

    override fun enableDoneButton() {
        view?.findViewById<View>(R.id.done_button)?.isEnabled = true
    }

    /**
     * Despite the name, this writes the group titles into the shared-groups text, with a null
     * title shown as an empty line.
     */
    override fun showSharedMembers(groups: List<GroupDBModel>) = text(R.id.shared_groups, groups.joinToString("\n") { it.title.orEmpty() })

    override fun close() {
        activity?.finish()
    }

    companion object {
        /**
         * Must match the "memberItems" literal that `GroupsSuccessfullySharedFragment` puts in the
         * bundle.
         */
        const val MEMBER_ITEMS = "memberItems"
    }
}
