/*
 * Shows the groups that were just shared, with a presenter built from the navigation arguments.
 * The Done button, the close button and back all go to the presenter. The presenter answers with
 * the group list, with `close` or `dismiss` (both finish the activity), or with
 * `closeWithSharedGroups`. That last call fetches the team and moves to the members screen or the
 * invitations screen, passing the group ids under the keys those fragments read.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.repository.team.SlotsCountLocalInfoRepository
import app.repository.team.TeamMembersRepository
import app.navigation.args.GroupsSuccessfullySharedArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.presenters.ixtelix.GroupsSuccessfullySharedPresenter
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import com.server.auditor.ssh.client.models.teams.TeamMemberItemList
import ka.GroupsSuccessfullySharedView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** Lists the groups just shared with the team; when members are to be invited, Done hands the groups back. */
class GroupsSuccessfullySharedFragment : MvpAppCompatFragment(), GroupsSuccessfullySharedView {

    /**
     * Lazy, so the arguments are parsed only when the presenter factory first needs them.
     */
    private val args by lazy { GroupsSuccessfullySharedArgs.fromBundle(requireArguments()) }
    /**
     * The factory runs only when Moxy creates the presenter, so the arguments are read once for
     * each presenter.
     */
    private val presenter by moxyPresenter { GroupsSuccessfullySharedPresenter(args.needInviteMembers, args.sharedGroupsIds) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.groups_successfully_shared, container, false).also { view ->
            view.findViewById<View>(R.id.done_button).setOnClickListener { presenter.onPositiveButtonClicked() }
            view.findViewById<View>(R.id.close_button).setOnClickListener { presenter.onNeutralButtonClicked() }
            // Back is consumed and handed to the presenter; the callback is tied to the view's
            // lifecycle, so it goes away with the view.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
        }

    override fun showSharedGroups(showGroups: Boolean, groups: List<GroupDBModel>) {
        (activity as? CredentialsSharingActivity)?.setToolbarTitle(getString(R.string.groups_successfully_shared))
        // A group with a null title shows as an empty line.
        view?.findViewById<TextView>(R.id.shared_groups)?.text = groups.joinToString("\n") { it.title.orEmpty() }
    }

    /**
     * `close` and `dismiss` both end in finishing the host activity.
     */
    override fun close() = dismiss()

    override fun dismiss() {
        activity?.finish()
    }

    /** The groups go on to the team's members who see them, or, in a team of the owner alone, to invite colleagues. */
    override fun closeWithSharedGroups(ids: LongArray) {
        // The coroutine is bound to the fragment's lifecycle; if the fragment is destroyed before
        // the fetch returns, no navigation happens.
        lifecycleScope.launch {
            val result = TeamMembersRepository(ServiceLocator.INSTANCE.apiKeyProvider, Dispatchers.IO).fetchTeamMembers()
            // Any result other than `Success` counts as no members, which leads to the invitations
            // branch.
            val members = (result as? TeamMembersRepository.FetchResult.Success)?.teamMembers.orEmpty()
            // The owner is one of the members; anyone else makes a team with members.
            if (members.size > 1) {
                val items = TeamMemberItemList(members.map { TeamMemberItem(it) })
                // "sharedGroupsIds" and "memberItems" must match the keys
                // `ManyGroupsSharedMembersFragment` reads.
                findNavController().navigate(R.id.action_groupsSuccessfullyShared_to_members, bundleOf("sharedGroupsIds" to ids, "memberItems" to items))
            } else {
                val slots = SlotsCountLocalInfoRepository(App.getInstance().insensitiveKeyValueRepository, Dispatchers.IO).readSlotsCount()
                // "invitesAllowed" must match `INVITES_ALLOWED` in
                // `ManyGroupsSharedInvitationsFragment`; the slot count comes from local storage,
                // not from the server.
                findNavController().navigate(R.id.action_groupsSuccessfullyShared_to_invitations, bundleOf("sharedGroupsIds" to ids, "invitesAllowed" to slots))
            }
        }
    }
}
