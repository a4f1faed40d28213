package com.server.auditor.ssh.client.navigation

import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.Host

/** The screen that shares a group with the team, driven by GroupSharingViewModel. */
interface GroupSharingView {
    fun showSharingDialog()
    fun showMoveAndShareDialog()
    fun showMoveOnlyDialog()
    fun openLearnMoreLink(link: String)
    fun showError(message: String)
    fun onSharingComplete()
    fun onSharingApplied()
    fun closeView()
    fun finishView()
}

/** The parts of the sharing screen that show the group, its hosts or their chains. */
interface GroupSharingViewState {
    fun showGroup(group: GroupDBModel)
}

interface SharingGroupView {
    fun showGroup(group: GroupDBModel)
}

interface SharingHostsView {
    fun showHosts(group: GroupDBModel, hosts: List<Host>)
}

interface ChainHostsView {
    fun showHosts(group: GroupDBModel, hosts: List<Host>)
}

interface ChainSharingView {
    fun showChains(group: GroupDBModel, hostsWithChains: List<Host>, hostsToMove: List<Host>)
}
