/*
 * Pending action that moves hosts into the sharing group without sharing them. When invoked, it
 * sets each listed host's group to the view model's group and writes the host. It then notifies
 * the view once. It reads sharingGroup and mainView straight from the view model, so a create
 * method must have run first.
 */
package com.server.auditor.ssh.client.navigation;

import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.database.models.HostDBModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class MoveOnlyAction implements Function0<Unit> {

    private final List<Long> hostIds;
    private final GroupSharingViewModel viewModel;

    MoveOnlyAction(List<Long> hostIds, GroupSharingViewModel viewModel) {
        this.hostIds = hostIds;
        this.viewModel = viewModel;
    }

    @Override
    public Unit invoke() {
        moveHosts();
        return Unit.INSTANCE;
    }

    private void moveHosts() {
        for (long hostId : hostIds) {
            HostDBModel hostDBModel = App.getInstance().getHostDBAdapter().getItemByLocalId(hostId);
            hostDBModel.setGroupId(viewModel.sharingGroup.getIdInDatabase());
            App.getInstance().getHostDBWriter().putItem(hostDBModel);
        }
        viewModel.mainView.onSharingApplied();
    }
}
