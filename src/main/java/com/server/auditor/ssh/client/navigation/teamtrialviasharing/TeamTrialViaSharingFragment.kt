package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.server.auditor.ssh.client.contracts.teamtrial.CreateTeamTrialSharingData
import com.server.auditor.ssh.client.fragments.hostngroups.HostsFragment
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity

/**
 * The team trial offered through sharing: a signed-in account without a team names the group it
 * shares first, the team trial starts and the group is shared with it (or the offline screen offers
 * a retry), and the success screen opens the group. The in-app message router holds back its
 * pop-ups while this is on top.
 */
class TeamTrialViaSharingFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = View.generateViewId() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            show(CreateIxteLixNewGroupScreen.newInstance(SHARING_TYPE_NEW_GROUP, -1L, true))
        }
    }

    private fun show(screen: Fragment) = childFragmentManager.commit { replace(requireView().id, screen) }

    fun startTeamTrial(sharingData: CreateTeamTrialSharingData) = show(CreateIxteLixLoadingScreen.newInstance(sharingData))

    fun showOffline(sharingData: CreateTeamTrialSharingData) = show(CreateIxteLixOfflineScreen.newInstance(sharingData))

    fun showSuccess(groupId: Long) = show(CreateIxteLixSuccessScreen.newInstance(groupId))

    /** The hosts section, opened in the group that the team now shares. */
    fun openGroup(groupId: Long) {
        val activity = requireActivity() as SshNavigationDrawerActivity
        val hosts = HostsFragment()
        activity.showSection(hosts)
        activity.supportFragmentManager.executePendingTransactions()
        hosts.openGroup(groupId)
    }

    fun close() = (requireActivity() as SshNavigationDrawerActivity).showSection(HostsFragment())

    companion object {
        /** A group made for the trial; a sharing of an existing group is "GROUP_SHARING". */
        const val SHARING_TYPE_NEW_GROUP = "NEW_GROUP_SHARING"
    }
}
