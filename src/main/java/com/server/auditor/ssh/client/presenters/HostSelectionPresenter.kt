/*
 * Runs a host-picking screen: user actions go from the view to a HostSelectionInteractor, which
 * reads groups and hosts through the app's database adapters, and results come back to the
 * RenvaTixView. The interactor reports through HostSelectionListener callbacks (list ready, host
 * selected, group clicked), which the presenter turns into view updates. Every handler does its
 * work inside a presenterScope coroutine. Group navigation state is held only here, in groupPath
 * and currentGroupId.
 */
package com.server.auditor.ssh.client.presenters

import app.auth.view.RenvaTixView
import app.renvatix.model.ContainerItem
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import datasources.HostSelectionDataSource
import moxy.MvpPresenter
import moxy.presenterScope
import kotlinx.coroutines.launch
import sorting.SortType
import interactors.HostSelectionInteractor

class HostSelectionPresenter(filteredHostId: LongArray) : MvpPresenter<RenvaTixView>(),
    HostSelectionInteractor.HostSelectionListener {

    /**
     * Passed to every loadItems call, so each level of the listing uses the same host filter.
     */
    private val filteredHostIds = filteredHostId

    /*
    * This list contains ID's in the followed order:
    * [-1, ID of the child group, .... , ID of current group]
    * */
    private val groupPath: ArrayList<Long> = arrayListOf(-1)
    /**
     * Null until a group is opened; only processClickOnGroup sets it.
     */
    private var currentGroupId: Long? = null
    private val interactor: HostSelectionInteractor

    init {
        val groupDataSource: GroupDBAdapter = (App.getInstance().groupDBAdapter)
        val hostDataSource: HostsDBAdapter = (App.getInstance().hostDBAdapter)

        // The presenter registers itself as listener, so interactor results arrive in
        // onItemsListIsReadyToShow, onHostSelected and onGroupClicked.
        interactor = HostSelectionInteractor(
            HostSelectionDataSource(groupDataSource, hostDataSource),
            this
        )
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.initView()

            // A null group id asks for the top level, before any group is opened.
            interactor.loadItems(filteredHostIds, null)
        }
    }

    override fun onItemsListIsReadyToShow(hostList: List<ContainerItem>) {
        presenterScope.launch {
            viewState.updateHostList(hostList)
        }
    }

    fun onCloseSearchFieldRequested() {
        presenterScope.launch {
            interactor.searchItems(arrayOf(""))
            viewState.showUsualUiForActionBar()
        }
    }


    fun onSearchButtonClicked() {
        presenterScope.launch {
            viewState.showSearchUiForActionBar()
        }
    }

    fun onPathGroupClicked(instance: Long) {
        presenterScope.launch {
            // A click on the group already shown is ignored; while currentGroupId is null, any
            // group id passes.
            if (currentGroupId == null || currentGroupId != instance) {
                processClickOnGroup(instance)
            }
        }
    }

    fun processClickOnGroup(instance: Long) {
        presenterScope.launch {
            // Appends only. The path and current id are updated before the view and the reload, so
            // later clicks compare against the new group.
            groupPath.add(instance)
            currentGroupId = instance
            viewState.updatePathView(instance)
            interactor.loadItems(filteredHostIds, instance)
        }
    }


    /**
     * If host is selected we add host id into host chain view
     * */
    override fun onHostSelected(hostId: Long) {
        presenterScope.launch {
            viewState.addHostToChain(hostId)
        }
    }

    override fun onGroupClicked(groupId: Long) {
        presenterScope.launch {
            processClickOnGroup(groupId)
        }
    }

    fun itemInListClicked(host: Int) {
        presenterScope.launch {
            // Passes the current group id along so the interactor can resolve the clicked position
            // within the level being shown.
            interactor.handleItemClick(host, currentGroupId)
        }
    }

    fun onSortMenuItemClicked(sortType: SortType) {
        presenterScope.launch {
            interactor.sortItems(sortType)
        }
    }

    fun onSortButtonClicked() {
        presenterScope.launch {
            viewState.showSortMenu()
        }
    }

    fun onBackButtonClicked() {
        presenterScope.launch {
            viewState.finishFlow()
        }
    }

    fun searchItemsRequested(search: String) {
        presenterScope.launch {
            interactor.searchItems(arrayOf(search))
        }
    }

    companion object

}
