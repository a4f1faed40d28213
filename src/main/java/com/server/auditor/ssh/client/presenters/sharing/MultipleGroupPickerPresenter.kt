/*
 * Keeps which groups are picked in a multi-select group picker and drives the Moxy view from that
 * selection. Searches run through the interactor on the presenter scope, and results come back
 * through onGroupsLoaded, which shows them and refreshes the share button. A toggle flips one
 * group's entry. The button is enabled only while at least one id maps to true. Sharing sends
 * those ids to the view.
 */
package com.server.auditor.ssh.client.presenters.sharing

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import android.util.LongSparseArray

import bd.GroupSearchInteractor

import app.renvatix.model.GroupContainer

import com.server.auditor.ssh.client.app.App

import ka.GroupPickerView

import moxy.MvpPresenter
import moxy.presenterScope

class MultipleGroupPickerPresenter : MvpPresenter<GroupPickerView>(), GroupSearchInteractor.GroupSearchListener {

    private val interactor: GroupSearchInteractor

    /**
     * Deselected groups stay in the map as false entries rather than being removed, so
     * collectSelectedIds must filter on the value.
     */
    private val selectedGroups = LongSparseArray<Boolean>()

    private fun collectSelectedIds(): LongArray {
        val selectedIds: MutableList<Long> = mutableListOf()
        for (i in 0 until selectedGroups.size()) {
            val id = selectedGroups.keyAt(i)
            val isSelected = selectedGroups[id]
            if (isSelected) {
                selectedIds += id
            }
        }
        return selectedIds.toLongArray()
    }

    fun toggleGroup(groupId: Long) {
        // An id that has never been toggled reads as false, so its first toggle selects it.
        val oldState = selectedGroups.get(groupId, false)
        selectedGroups.put(groupId, !oldState)
        updateShareButtonState()
    }

    fun updateSearchQuery(query: String) {
        presenterScope.launch {
            interactor.search(query)
        }
    }

    init {
        val groupDBRepository = App.getInstance().groupDBRepository
        interactor = GroupSearchInteractor(groupDBRepository, Dispatchers.IO, this)
    }

    override fun onFirstViewAttach() {
        // On first attach, the view gets the live map itself, then a search runs with an empty
        // query.
        viewState.restoreSelection(selectedGroups)
        updateSearchQuery("")
    }

    override fun onGroupsLoaded(resultList: List<GroupContainer>) {
        viewState.showGroups(resultList)
        updateShareButtonState()
    }

    private fun updateShareButtonState() {
        presenterScope.launch {
            if (collectSelectedIds().isEmpty()) {
                viewState.disableShareButton()
            } else {
                viewState.enableShareButton()
            }
        }
    }

    fun onCancelClick() {
        viewState.close()
    }

    fun onShareClick() {
        viewState.shareWithGroups(collectSelectedIds())
    }

}
