/*
 * Drives a screen that shares a group or moves hosts into it. Each of the three create methods
 * records the view, loads the group by local id and stores a pending action in
 * continuationCallback: a continuation handed back by SharingHelper, a MoveOnlyAction or a
 * SharingApplyAction. The view then shows a dialog, and onShareClick or onMoveAndShareClick runs
 * the stored action. The updateFragmentView overloads let child views read the shared state: the
 * group, the hosts to move and the hosts with chains. A create method must run first, because
 * mainView and sharingGroup are set only there.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import features.SharingModeInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import app.repository.HostDBRepository;

import app.renvatix.model.SharingHelper;

import storage.DBItem;

public final class GroupSharingViewModel extends ViewModel {

    private SharingHelper sharingHelper;
    /**
     * Pending action for the Share and Move-and-share clicks. It stays null until a prepare path
     * or a SharingHelper callback sets it, and while it is null those clicks do nothing.
     */
    private Function0<Unit> continuationCallback;
    /**
     * Only the move-and-chain path sets this list. The chain views check it for null.
     */
    private List<Host> hostsWithChains;
    private List<Host> hostsToMove;
    GroupSharingView mainView;
    GroupDBModel sharingGroup;

    /**
     * SharingApplyAction reads this to get the group's mode before updating SSH configs.
     */
    final SharingModeInfo sharingModeInfo = new SharingModeInfo();

    // Counts the hosts of the group together with the hosts of all its nested groups.
    private int calculateNestedHosts(long groupId) {
        int countHosts = App.getInstance().getHostDBAdapter().getItemsCountWhichNotDeleted(groupId);
        List<GroupDBModel> groups = App.getInstance().getGroupDBAdapter().getItemsListByGroupId(groupId);
        for (GroupDBModel group : groups) {
            // Recursion goes depth-first through the subgroups. For example, a group holding 2
            // hosts and one subgroup holding 3 hosts gives 2 + 3 = 5.
            countHosts += calculateNestedHosts(group.getIdInDatabase());
        }
        return countHosts;
    }

    /**
     * Resolves both id lists to hosts and drops any id the repository returns null for. The
     * optional chain host is added to the chain list. It then stores a SharingApplyAction and
     * opens the move-and-share dialog.
     */
    private void prepareMoveChainHostsAndUpdateSharedFromGroup(List<Long> hostsWithChainIdList,
                                                               List<Long> hostsMovement,
                                                               Host newGroupChain) {

        HostDBRepository hostDBRepository = App.getInstance().getHostDBRepository();

        List<Host> hostsWithChainList = new ArrayList<>();
        for (long hostId : hostsWithChainIdList) {
            Host host = hostDBRepository.getHostById(hostId);
            if (host != null) {
                hostsWithChainList.add(host);
            }
        }
        // Copied to a mutable list so the chain host can be appended.
        List<Host> mutableHostsWithChainList = CollectionsKt.toMutableList(hostsWithChainList);
        if (newGroupChain != null) {
            mutableHostsWithChainList.add(newGroupChain);
        }
        this.hostsWithChains = mutableHostsWithChainList;

        List<Host> hostList = new ArrayList<>();
        for (long hostId : hostsMovement) {
            Host host = hostDBRepository.getHostById(hostId);
            if (host != null) {
                hostList.add(host);
            }
        }
        this.hostsToMove = hostList;

        // The action gets the raw id list, not the filtered hosts, so it visits every id passed
        // in.
        continuationCallback = new SharingApplyAction(hostsMovement, this);

        mainView.showMoveAndShareDialog();
    }

    /**
     * Uses the same id lookup as the move-and-share path, but the stored action only moves hosts
     * and the move-only dialog is shown.
     */
    private void prepareOnlyMove(List<Long> hostsMovement) {
        continuationCallback = new MoveOnlyAction(hostsMovement, this);
        HostDBRepository hostDBRepository = App.getInstance().getHostDBRepository();

        List<Host> hostList = new ArrayList<>();
        for (long hostId : hostsMovement) {
            Host host = hostDBRepository.getHostById(hostId);
            if (host != null) {
                hostList.add(host);
            }
        }
        this.hostsToMove = hostList;
        mainView.showMoveOnlyDialog();
    }

    /**
     * The helper reports back through the pre-sharing listener, which stores its continuation for
     * a later click, and through the process listener, which handles the result.
     */
    private void prepareSharingModel() {
        sharingHelper = new SharingHelper();
        sharingHelper.startSharing(sharingGroup,
                true,
                preparePreSharingListener(),
                prepareSharingProcessListener());
    }

    /**
     * Differs from prepareSharingModel only in the pre-sharing listener, which skips the
     * confirmation dialog.
     */
    private void prepareSharingModelWithSilentShare() {
        sharingHelper = new SharingHelper();
        sharingHelper.startSharing(sharingGroup,
                true,
                prepareSemiSilentPreSharingListener(),
                prepareSharingProcessListener());
    }

    /**
     * The nested host count and the sharing mode are set on the group before prepareSharingModel
     * passes it to the helper.
     */
    public void create(GroupSharingView view, long groupId) {
        mainView = view;

        DBItem dbItem = App.getInstance().getGroupDBAdapter().getItemByLocalId(groupId);
        sharingGroup = (GroupDBModel) dbItem;
        sharingGroup.setCountAllNestedHosts(calculateNestedHosts(groupId));
        sharingGroup.setSharingMode("no_credentials_sharing");

        prepareSharingModel();
    }

    /**
     * Unlike the other create methods, this one neither recounts nested hosts nor starts
     * SharingHelper.
     */
    public void createMoveChainHostsAndUpdate(GroupSharingView view, long groupId,
                                              List<Long> hostsWithChainIdList,
                                              List<Long> hostsToMoveIdList,
                                              Host chainHost) {
        mainView = view;

        DBItem dbItem = App.getInstance().getGroupDBAdapter().getItemByLocalId(groupId);
        sharingGroup = (GroupDBModel) dbItem;

        prepareMoveChainHostsAndUpdateSharedFromGroup(hostsWithChainIdList, hostsToMoveIdList, chainHost);
    }

    /**
     * Takes the move-only path, so SharingHelper is never started here.
     */
    public void createOnlyMoveHosts(GroupSharingView view, long groupId, List<Long> hostsToMoveIdList) {
        mainView = view;
        DBItem dbItem = App.getInstance().getGroupDBAdapter().getItemByLocalId(groupId);
        sharingGroup = (GroupDBModel) dbItem;
        sharingGroup.setCountAllNestedHosts(calculateNestedHosts(groupId));

        prepareOnlyMove(hostsToMoveIdList);
    }

    public void onLearnMoreClicked() {
        String link = TermiusApplication.getTermiusAppContext()
                .getString(R.string.chain_sharing_learn_more_link);
        mainView.openLearnMoreLink(link);
    }

    public void updateFragmentView(SharingGroupView sharingGroupView) {
        sharingGroupView.showGroup(sharingGroup);
    }

    public void updateFragmentView(SharingHostsView sharingHostsView) {
        // Falls back to an empty list when no hosts have been prepared, for example after create
        // but before confirmWithHosts runs.
        List<Host> sharingHosts = hostsToMove == null ? CollectionsKt.emptyList() : hostsToMove;
        sharingHostsView.showHosts(sharingGroup, sharingHosts);
    }

    public void updateFragmentView(GroupSharingViewState awsBucketsViewState) {
        awsBucketsViewState.showGroup(sharingGroup);
    }

    public void updateFragmentView(ChainSharingView chainSharingView) {
        List<Host> userHostList = hostsWithChains;
        List<Host> sharingHosts = hostsToMove;
        // Shows nothing unless both lists are set, which happens only on the move-and-chain path.
        if (userHostList == null || sharingHosts == null) return;
        chainSharingView.showChains(sharingGroup, userHostList, sharingHosts);
    }

    public void updateFragmentView(ChainHostsView chainHostsView) {
        // Prefers the chain list, then the hosts to move, then an empty list.
        List<Host> userHostList = hostsWithChains == null ? hostsToMove : hostsWithChains;

        if (userHostList == null) {
            userHostList = CollectionsKt.emptyList();
        }
        chainHostsView.showHosts(sharingGroup, userHostList);
    }

    /**
     * Both callbacks store the continuation so a later click can resume sharing. confirmWithHosts
     * also resolves the ids into hostsToMove, skipping ones not found, so the SharingHostsView
     * overload lists them behind the move-only dialog.
     */
    private SharingHelper.ShareExecutor preparePreSharingListener() {
        return new SharingHelper.ShareExecutor() {
            @Override
            public void confirm(Function0<Unit> continuation) {
                continuationCallback = continuation;
                mainView.showSharingDialog();
            }

            @Override
            public void confirmWithHosts(Long[] hostsIdArray, Function0<Unit> continuation) {
                continuationCallback = continuation;
                HostDBRepository hostDBRepository = App.getInstance().getHostDBRepository();
                List<Host> hosts = new ArrayList<>();
                for (long hostId : hostsIdArray) {
                    final Host host = hostDBRepository.getHostById(hostId);
                    if (host != null) {
                        hosts.add(host);
                    }
                }
                hostsToMove = hosts;
                mainView.showMoveOnlyDialog();
            }
        };
    }

    // Shares right away without asking, unless hosts have to be moved first.
    private SharingHelper.ShareExecutor prepareSemiSilentPreSharingListener() {
        return new SharingHelper.ShareExecutor() {
            @Override
            public void confirm(Function0<Unit> continuation) {
                // Resumes at once without a dialog and leaves continuationCallback unchanged.
                continuation.invoke();
            }

            @Override
            public void confirmWithHosts(Long[] hostsIdArray, Function0<Unit> continuation) {
                continuationCallback = continuation;
                HostDBRepository hostDBRepository = App.getInstance().getHostDBRepository();
                List<Host> hosts = new ArrayList<>();
                for (long hostId : hostsIdArray) {
                    final Host host = hostDBRepository.getHostById(hostId);
                    if (host != null) {
                        hosts.add(host);
                    }
                }
                hostsToMove = hosts;
                mainView.showMoveOnlyDialog();
            }
        };
    }

    /**
     * On success the order is: recount the group's nested hosts, start a full sync, then tell the
     * view sharing is complete.
     */
    private SharingHelper.ShareCallback prepareSharingProcessListener() {
        return new SharingHelper.ShareCallback() {
            @Override
            public void onError(String s) {
                mainView.showError(s);
            }

            @Override
            public void onSuccess(String message) {
                sharingGroup.setCountAllNestedHosts(calculateNestedHosts(sharingGroup.getIdInDatabase()));
                App.getInstance().getSyncManager().startFullSync();
                mainView.onSharingComplete();
            }
        };
    }

    public void onCancelClick() {
        mainView.closeView();
    }

    public void onDoneClick() {
        mainView.finishView();
    }

    /**
     * Runs the same stored action as onShareClick, and does nothing when none is stored.
     */
    public void onMoveAndShareClick() {
        if (continuationCallback != null) {
            continuationCallback.invoke();
        }
    }

    public void onShareClick() {
        if (continuationCallback != null) {
            continuationCallback.invoke();
        }
    }
}
