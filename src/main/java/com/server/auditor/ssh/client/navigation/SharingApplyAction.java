/*
 * Pending action run when the user confirms move-and-share. For each host id, it loads the host,
 * puts it in the view model's group, and may update its SSH config. It then saves the host and
 * marks it shared or not to match the group. The view is notified once after all hosts are done.
 */
package com.server.auditor.ssh.client.navigation;

import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.database.models.HostDBModel;

import features.FeatureChecker;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.renvatix.model.SharingHelper;

import sshconfig.SshConfigUpdater;

final class SharingApplyAction implements Function0<Unit> {

    private final List<Long> hostIds;
    private final GroupSharingViewModel viewModel;

    SharingApplyAction(List<Long> hostIds, GroupSharingViewModel viewModel) {
        this.hostIds = hostIds;
        this.viewModel = viewModel;
    }

    @Override
    public Unit invoke() {
        applySharing();
        return Unit.INSTANCE;
    }

    private void applySharing() {
        SharingHelper sharingHelper = new SharingHelper();
        for (long hostIdInDatabase : hostIds) {
            HostDBModel hostDBModel = App.getInstance().getHostDBAdapter().getItemByLocalId(hostIdInDatabase);
            hostDBModel.setGroupId(viewModel.sharingGroup.getIdInDatabase());

            // Checked for every host. The mode passed to the checker comes from sharingModeInfo
            // for the group.
            if (new FeatureChecker().isAvailable()
                    && CredentialsSharingActivity.checker.isAllowed(viewModel.sharingModeInfo.getModeFor(viewModel.sharingGroup))) {
                // The saved host carries no SSH properties of its own; the config's identities follow the group.
                SshConfigUpdater.update(hostDBModel.getSshConfigId(), null, true);
            }

            // Saved after both the group change and the config update, so the written row has the
            // new group. The shared flag is recorded only after that.
            App.getInstance().getHostDBWriter().putItem(hostDBModel);
            sharingHelper.updateHostShared(hostIdInDatabase, viewModel.sharingGroup.isShared());
        }
        viewModel.mainView.onSharingApplied();
    }
}
