package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.addCallback
import app.navigation.args.GroupsSuccessfullySharedArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.presenters.ixtelix.GroupsSuccessfullySharedPresenter
import ka.GroupsSuccessfullySharedView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** Lists the groups just shared with the team; when members are to be invited, Done hands the groups back. */
class GroupsSuccessfullySharedFragment : MvpAppCompatFragment(), GroupsSuccessfullySharedView {

    private val args by lazy { GroupsSuccessfullySharedArgs.fromBundle(requireArguments()) }
    private val presenter by moxyPresenter { GroupsSuccessfullySharedPresenter(args.needInviteMembers, args.sharedGroupsIds) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.groups_successfully_shared, container, false).also { view ->
            view.findViewById<View>(R.id.done_button).setOnClickListener { presenter.onPositiveButtonClicked() }
            view.findViewById<View>(R.id.close_button).setOnClickListener { presenter.onNeutralButtonClicked() }
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
        }

    override fun showSharedGroups(showGroups: Boolean, groups: List<GroupDBModel>) {
        (activity as? CredentialsSharingActivity)?.setToolbarTitle(getString(R.string.groups_successfully_shared))
        view?.findViewById<TextView>(R.id.shared_groups)?.text = groups.joinToString("\n") { it.title.orEmpty() }
    }

    override fun close() = dismiss()

    override fun dismiss() {
        activity?.finish()
    }

    override fun closeWithSharedGroups(ids: LongArray) {
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra("sharedGroupsIds", ids))
        dismiss()
    }
}
