/*
 * Moxy view state for HostListView. Every interface method builds a matching command, records it,
 * forwards the call to every attached view, then marks it applied. The commands are inner classes
 * that hold the call's arguments, so the queue can deliver them later through apply. Navigation
 * and host actions use the one-execution strategy and are delivered a single time, even when
 * issued while no view is attached. The list, initView and showRecyclerViewScreen use
 * add-to-end-single, so a re-attached view is rebuilt from the latest of each.
 */
package app.auth.view;

import app.renvatix.model.ContainerItem;

import com.server.auditor.ssh.client.models.Host;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class HostListViewState extends MvpViewState<HostListView> implements HostListView {

    /**
     * Replayed on each re-attach, and a new initView replaces the earlier queued one.
     */
    public class InitViewCommand extends ViewCommand<HostListView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HostListView hostListView) {
            hostListView.initView();
        }
    }

    public class ConnectToSelectedHostCommand extends ViewCommand<HostListView> {
        /**
         * The host given to connectToSelectedHost, kept so that a connect issued while detached
         * reaches the next attached view.
         */
        public final Host host;

        ConnectToSelectedHostCommand(Host host) {
            super("connectToSelectedHost", OneExecutionStateStrategy.class);
            this.host = host;
        }

        @Override
        public void apply(HostListView hostListView) {
            hostListView.connectToSelectedHost(this.host);
        }
    }

    public class OpenCloudScreenCommand extends ViewCommand<HostListView> {
        OpenCloudScreenCommand() {
            super("openCloudScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostListView hostListView) {
            hostListView.openCloudScreen();
        }
    }

    public class OpenEditHostScreenCommand extends ViewCommand<HostListView> {
        public final Host host;

        OpenEditHostScreenCommand(Host host) {
            super("openEditHostScreen", OneExecutionStateStrategy.class);
            this.host = host;
        }

        @Override
        public void apply(HostListView hostListView) {
            hostListView.openEditHostScreen(this.host);
        }
    }

    public class NavigateUpCommand extends ViewCommand<HostListView> {
        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostListView hostListView) {
            hostListView.navigateUp();
        }
    }

    public class OpenNewHostScreenCommand extends ViewCommand<HostListView> {
        OpenNewHostScreenCommand() {
            super("openNewHostScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostListView hostListView) {
            hostListView.openNewHostScreen();
        }
    }

    public class OpenLocalDirectorySelectorScreenCommand extends ViewCommand<HostListView> {
        OpenLocalDirectorySelectorScreenCommand() {
            super("openLocalDirectorySelectorScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostListView hostListView) {
            hostListView.openLocalDirectorySelectorScreen();
        }
    }

    /**
     * Holds the latest list and group id. The strategy keeps one updateList entry, so a
     * re-attached view gets only the most recent list, not each update in turn.
     */
    public class UpdateListCommand extends ViewCommand<HostListView> {
        /**
         * A boxed Long passed through unchanged, so a null group id reaches the view as null.
         */
        public final Long groupId;
        public final List<? extends ContainerItem> items;

        UpdateListCommand(List<? extends ContainerItem> list, Long groupId) {
            super("updateList", AddToEndSingleStrategy.class);
            // The list is stored as given, not copied, so later changes to that list also show
            // when the command is replayed.
            this.items = list;
            this.groupId = groupId;
        }

        @Override
        public void apply(HostListView hostListView) {
            hostListView.updateList(this.items, this.groupId);
        }
    }

    /**
     * Kept for replay, so a re-attached view is switched to the list screen again.
     */
    public class ShowRecyclerViewScreenCommand extends ViewCommand<HostListView> {
        ShowRecyclerViewScreenCommand() {
            super("showRecyclerViewScreen", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HostListView hostListView) {
            hostListView.showRecyclerViewScreen();
        }
    }

    @Override
    public void openCloudScreen() {
        OpenCloudScreenCommand openCloudScreenCommand = new OpenCloudScreenCommand();
        // Recorded before the view check so that, with no view attached, the command waits in the
        // queue and opens the cloud screen once a view attaches.
        this.viewCommands.beforeApply(openCloudScreenCommand);
        if (hasNotView()) {
            return;
        }
        for (HostListView hostListView : this.views) {
            hostListView.openCloudScreen();
        }
        // Drops the one-execution command after delivery, so a recreated view does not open the
        // cloud screen a second time.
        this.viewCommands.afterApply(openCloudScreenCommand);
    }

    @Override
    public void updateList(List<? extends ContainerItem> items, Long groupId) {
        UpdateListCommand updateListCommand = new UpdateListCommand(items, groupId);
        // Add-to-end-single removes any earlier updateList entry before adding this one.
        this.viewCommands.beforeApply(updateListCommand);
        if (hasNotView()) {
            return;
        }
        for (HostListView hostListView : this.views) {
            hostListView.updateList(items, groupId);
        }
        // Unlike in the one-execution methods, the command stays queued, so the list is reapplied
        // on re-attach.
        this.viewCommands.afterApply(updateListCommand);
    }

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        this.viewCommands.beforeApply(initViewCommand);
        if (hasNotView()) {
            return;
        }
        for (HostListView hostListView : this.views) {
            hostListView.initView();
        }
        this.viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void navigateUp() {
        // A navigate-up issued while detached is held and performed once a view attaches, not
        // lost.
        NavigateUpCommand navigateUpCommand = new NavigateUpCommand();
        this.viewCommands.beforeApply(navigateUpCommand);
        if (hasNotView()) {
            return;
        }
        for (HostListView hostListView : this.views) {
            hostListView.navigateUp();
        }
        this.viewCommands.afterApply(navigateUpCommand);
    }

    @Override
    public void showRecyclerViewScreen() {
        ShowRecyclerViewScreenCommand showRecyclerViewScreenCommand = new ShowRecyclerViewScreenCommand();
        this.viewCommands.beforeApply(showRecyclerViewScreenCommand);
        if (hasNotView()) {
            return;
        }
        for (HostListView hostListView : this.views) {
            hostListView.showRecyclerViewScreen();
        }
        this.viewCommands.afterApply(showRecyclerViewScreenCommand);
    }

    @Override
    public void openNewHostScreen() {
        OpenNewHostScreenCommand openNewHostScreenCommand = new OpenNewHostScreenCommand();
        // A new-host request made while detached opens the form once on the next attached view.
        this.viewCommands.beforeApply(openNewHostScreenCommand);
        if (hasNotView()) {
            return;
        }
        for (HostListView hostListView : this.views) {
            hostListView.openNewHostScreen();
        }
        this.viewCommands.afterApply(openNewHostScreenCommand);
    }

    @Override
    public void openLocalDirectorySelectorScreen() {
        // Follows the same record, forward and remove sequence as the other one-execution methods.
        OpenLocalDirectorySelectorScreenCommand openLocalDirectorySelectorScreenCommand = new OpenLocalDirectorySelectorScreenCommand();
        this.viewCommands.beforeApply(openLocalDirectorySelectorScreenCommand);
        if (hasNotView()) {
            return;
        }
        for (HostListView hostListView : this.views) {
            hostListView.openLocalDirectorySelectorScreen();
        }
        this.viewCommands.afterApply(openLocalDirectorySelectorScreenCommand);
    }

    @Override
    public void connectToSelectedHost(Host host) {
        ConnectToSelectedHostCommand connectToSelectedHostCommand = new ConnectToSelectedHostCommand(host);
        this.viewCommands.beforeApply(connectToSelectedHostCommand);
        if (hasNotView()) {
            return;
        }
        // If several views are attached, the loop gives the connect request to each one in turn.
        for (HostListView hostListView : this.views) {
            hostListView.connectToSelectedHost(host);
        }
        this.viewCommands.afterApply(connectToSelectedHostCommand);
    }

    @Override
    public void openEditHostScreen(Host host) {
        OpenEditHostScreenCommand openEditHostScreenCommand = new OpenEditHostScreenCommand(host);
        this.viewCommands.beforeApply(openEditHostScreenCommand);
        if (hasNotView()) {
            return;
        }
        for (HostListView hostListView : this.views) {
            hostListView.openEditHostScreen(host);
        }
        // Removes the edit request, so coming back to this screen does not reopen the edit screen.
        this.viewCommands.afterApply(openEditHostScreenCommand);
    }
}
