/*
 * Drives a form that names a new group: it keeps the typed name, enables the create button only
 * for a name with non-whitespace text, and passes the sharing type, group id, name and sharing
 * flag to the view on create. On first attach it asks GroupInteractor for a default shared group
 * name, which comes back through the callback methods this class implements and is pushed to the
 * view.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.TermiusApplication
import ee.ShareFlags
import ga.CreateIxteLixNewGroupView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import nd.GroupInteractor
import app.repository.team.GroupRepository

class CreateIxteLixNewGroupPresenter(
    private val sharingType: String,
    private val groupId: Long,
    private val sharingEnabled: Boolean
) : MvpPresenter<CreateIxteLixNewGroupView>(), GroupInteractor.Callback {

    private var groupName = ""
    private val formState = ShareFlags()
    private val groupInteractor = GroupInteractor(
        repository = GroupRepository(
            App.getInstance().hostDBAdapter,
            App.getInstance().groupDBAdapter,
            Dispatchers.IO
        ),
        onDataReceivedCallback = this
    )

    override fun attachView(view: CreateIxteLixNewGroupView) {
        super.attachView(view)
        // Runs on every attach, so a recreated view gets back the last name stored by
        // onNameChanged.
        presenterScope.launch { viewState.setGroupName(groupName) }
    }

    fun onCreateButtonClicked() = viewState.createGroup(sharingType, groupId, groupName, sharingEnabled)

    fun onNameChanged(name: String) {
        groupName = name
        // A blank name such as three spaces gives false, while "a" gives true.
        val newEnabledState = groupName.isNotEmpty() && !groupName.isBlank()
        viewState.setCreateButtonEnabled(newEnabledState)
    }

    override fun onGotDefaultSharedGroupName(defaultGroupName: String) {
        presenterScope.launch { viewState.setGroupName(defaultGroupName) }
    }

    override fun onGroupParameters(groupParameters: GroupRepository.Parameters.GroupParameters) = Unit

    fun onCloseClicked() = viewState.close()

    override fun onFirstViewAttach() {
        presenterScope.launch {
            formState.reset()
            viewState.showLoading()
            viewState.showContent()
            groupInteractor.requestDefaultGroupName(
                context = TermiusApplication.getTermiusAppContext()
            )
        }
    }

    companion object
}
