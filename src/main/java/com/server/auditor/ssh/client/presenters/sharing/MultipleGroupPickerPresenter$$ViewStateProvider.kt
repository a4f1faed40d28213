package com.server.auditor.ssh.client.presenters.sharing

import ka.GroupPickerViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by its class name
class `MultipleGroupPickerPresenter$$ViewStateProvider`: ViewStateProvider() {

    /**
     * Each call returns a new GroupPickerViewState rather than a shared one.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return GroupPickerViewState()
    }

}
