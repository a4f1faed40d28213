/*
 * Drives a screen for choosing what an SFTP connection opens: a remote host, a group of hosts, a
 * local directory or the cloud screen. UI events call into a ContainerListPresenter that is built
 * with this presenter as its Callback, and the helper answers through the overridden callback
 * methods. Those methods push lists or navigation commands to the HostListView view state. Most
 * view calls are wrapped in presenterScope.launch, so they run in the presenter's coroutine scope.
 * On first attach the view is initialized before a root refresh is requested.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.models.Host
import containers.ContainerListPresenter
import hosts.HostType
import app.renvatix.model.CloudItem
import app.renvatix.model.ContainerItem
import app.renvatix.model.EmptyItemContainer
import app.renvatix.model.GroupContainer
import app.renvatix.model.HostContainer
import app.renvatix.model.LocalItem
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.auth.view.HostListView

class SftpConnectionSelectionPresenter: MvpPresenter<HostListView>(), ContainerListPresenter.Callback {
    /**
     * Built once per presenter from three database objects on the App singleton, with this
     * presenter passed as the callback, so list and selection results come back through the
     * overrides below.
     */
    private val connectionHelper: ContainerListPresenter =
        ContainerListPresenter(
            App.getInstance().
                hostDBAdapter,
            App.getInstance().
                groupDBAdapter,
            App.getInstance().
                hostDBRepository,
            this,
        )

    companion object

    /**
     * For example, an id of 5 opens that group, while null or -1 loads the root.
     */
    fun onHostIdSelected(id: Long?) {
        // A missing id or -1 means the top level
        if (id != null && id != -1L) {
            connectionHelper.openGroup(id)
        } else {
            connectionHelper.loadRoot()
        }
    }

    /**
     * Works like showItems, except that the id is forwarded with the list; showItems always sends
     * null.
     */
    override fun showFilteredItems(containers: ArrayList<ContainerItem>, id: Long?) {
        presenterScope.launch {
            viewState.showRecyclerViewScreen()
            viewState.updateList(containers, id)
        }
    }

    /**
     * A null item or an unmatched type does nothing. Host and group items go back to the helper,
     * while local, cloud and empty items navigate from here without launching a coroutine.
     */
    override fun onItemSelected(item: ContainerItem?) {
        if (item != null) {
            if (item is HostContainer) {
                val host = item.host
                // Non-remote hosts are ignored, so a click on them has no effect.
                if (host.hostType == HostType.remote) {
                    connectionHelper.onHostClick(host.id)
                }
            } else if (item is LocalItem) {
                viewState.openLocalDirectorySelectorScreen()
            } else if (item is GroupContainer) {
                val groupContainer = item as GroupContainer?
                val pathToGroup = groupContainer!!.group.idInDatabase
                // Groups are opened by their database id, the same call onHostIdSelected makes for
                // a valid id.
                connectionHelper.openGroup(pathToGroup)
            } else if (item is CloudItem) {
                viewState.openCloudScreen()
            } else if (item is EmptyItemContainer) {
                viewState.openNewHostScreen()
            }
        }
    }

    override fun onHostSelected(foundHost: Host) {
        presenterScope.launch {
            viewState.connectToSelectedHost(foundHost)
        }
    }

    override fun showItems(containers: ArrayList<ContainerItem>) {
        presenterScope.launch {
            viewState.showRecyclerViewScreen()
            viewState.updateList(containers, null)
        }
    }

    override fun onItemMenuOpened(container: ContainerItem?) {
        presenterScope.launch {
            // The edit screen opens only for remote hosts; any other or null container is ignored.
            if (container is HostContainer && container.host.hostType == HostType.remote) {
                viewState.openEditHostScreen(container.host)
            }
        }
    }

    /**
     * initView is called before the refresh is requested, and onRequestRootItemsList launches the
     * refresh in a second coroutine.
     */
    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.initView()
            onRequestRootItemsList()
        }
    }
    fun onAddHostButtonPressed() {
        presenterScope.launch {
            viewState.openNewHostScreen()
        }
    }

    fun onBackButtonClicked() {
        presenterScope.launch {
            viewState.navigateUp()
        }
    }

    fun onEmptyScreenCloudButtonPressed() {
        presenterScope.launch {
            viewState.openCloudScreen()
        }
    }

    fun onEmptyScreenLocalButtonPressed() {
        presenterScope.launch {
            viewState.openLocalDirectorySelectorScreen()
        }
    }

    /**
     * Only the list position leaves this presenter; turning it into an item is left to the helper.
     */
    fun onListItemClicked(position: Int) {
        presenterScope.launch {
            connectionHelper.onItemClick(position)
        }
    }

    fun onListItemLongClicked(position: Int) {
        presenterScope.launch {
            connectionHelper.onItemLongClick(position)
        }
    }

    fun onRequestRootItemsList() {
        presenterScope.launch {
            connectionHelper.refreshContainers()
        }
    }
}
