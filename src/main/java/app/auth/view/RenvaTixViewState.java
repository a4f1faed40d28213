/*
 * Every RenvaTixView call goes through the same steps: build a command holding the call's
 * arguments, queue it, forward it directly to each attached view, then signal delivery. Each
 * nested command class captures one call and re-issues it in apply, which is how replay to a late
 * view works. Only initView uses the keep-latest strategy. The rest are one-shot, so they are
 * dropped after one delivery and never replayed twice.
 */
package app.auth.view;

import java.util.List;

import app.renvatix.model.ContainerItem;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for RenvaTixView. Every call is recorded in viewCommands before it is
 * delivered, so a view that attaches later receives the commands still pending.
 */
public class RenvaTixViewState extends MvpViewState<app.auth.view.RenvaTixView> implements app.auth.view.RenvaTixView {

    @Override
    public void updatePathView(Long pathId) {
        UpdatePathViewCommand command = new UpdatePathViewCommand(pathId);
        viewCommands.beforeApply(command);

        // With no view attached the method stops here and skips afterApply, so the one-shot
        // command remains queued until a view attaches.
        if(hasNotView())
            return;

        for (app.auth.view.RenvaTixView view : views) {
            // Direct delivery passes the live argument, and the queued command holds the same
            // reference in its field.
            view.updatePathView(pathId);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSearchUiForActionBar() {
        ShowSearchUiCommand command = new ShowSearchUiCommand();
        viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (app.auth.view.RenvaTixView view : views) {
            view.showSearchUiForActionBar();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showUsualUiForActionBar() {
        ShowUsualUiCommand command = new ShowUsualUiCommand();
        viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (app.auth.view.RenvaTixView view : views) {
            view.showUsualUiForActionBar();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // A later initView replaces an earlier queued one under the keep-latest strategy, so an
        // attaching view is set up once rather than once per call.
        viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (app.auth.view.RenvaTixView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void updateHostList(List<? extends ContainerItem> hosts) {
        // The list is stored by reference, so on replay a late-attaching view sees any changes
        // made to it after this call.
        UpdateHostListCommand command = new UpdateHostListCommand(hosts);
        viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (app.auth.view.RenvaTixView view : views) {
            view.updateHostList(hosts);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void finishFlow() {
        // finishFlow is one-shot too, so a view that attaches after it has been delivered is not
        // finished again.
        FinishFlowCommand command = new FinishFlowCommand();
        viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (app.auth.view.RenvaTixView view : views) {
            view.finishFlow();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void addHostToChain(long hostId) {
        // hostId is a primitive long, so unlike pathId it cannot be null, and its value is
        // captured at call time.
        AddHostToChainCommand command = new AddHostToChainCommand(hostId);
        viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (app.auth.view.RenvaTixView view : views) {
            view.addHostToChain(hostId);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSortMenu() {
        ShowSortMenuCommand command = new ShowSortMenuCommand();
        viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (app.auth.view.RenvaTixView view : views) {
            view.showSortMenu();
        }

        viewCommands.afterApply(command);
    }

    /**
     * pathId is a boxed Long and may be null; it is passed unchanged to updatePathView.
     */
    public class UpdatePathViewCommand extends ViewCommand<RenvaTixView> {
        public final Long pathId;

        UpdatePathViewCommand(Long pathId) {
            super("updatePathView", OneExecutionStateStrategy.class);
            this.pathId = pathId;

        }

        @Override
        public void apply(RenvaTixView mvpView) {
            mvpView.updatePathView(pathId);
        }

    }

    /**
     * The tag string only labels the queue entry and is not used to invoke anything; apply calls
     * the view method directly.
     */
    public class ShowSearchUiCommand extends ViewCommand<RenvaTixView> {

        ShowSearchUiCommand() {
            super("showSearchUIForActionBar", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RenvaTixView mvpView) {
            mvpView.showSearchUiForActionBar();
        }

    }

    public class ShowUsualUiCommand extends ViewCommand<RenvaTixView> {

        ShowUsualUiCommand() {
            super("showUsualUIForActionBar", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RenvaTixView mvpView) {
            mvpView.showUsualUiForActionBar();
        }

    }

    public class InitViewCommand extends ViewCommand<RenvaTixView> {
        InitViewCommand() {
            // Keep this strategy in step with the @AddToEndSingle annotation on
            // RenvaTixView.initView.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RenvaTixView mvpView) {
            mvpView.initView();
        }

    }

    /**
     * Holds the exact list given to updateHostList, so replay delivers the same items.
     */
    public class UpdateHostListCommand extends ViewCommand<RenvaTixView> {
        public final List<? extends ContainerItem> hosts;

        UpdateHostListCommand(List<? extends ContainerItem> hosts) {
            super("updateHostList", OneExecutionStateStrategy.class);
            this.hosts = hosts;
        }

        @Override
        public void apply(RenvaTixView mvpView) {
            mvpView.updateHostList(hosts);
        }

    }

    public class FinishFlowCommand extends ViewCommand<RenvaTixView> {
        FinishFlowCommand() {
            super("finishFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RenvaTixView mvpView) {
            mvpView.finishFlow();
        }

    }

    /**
     * apply re-issues the call with the captured id, matching what direct delivery passed.
     */
    public class AddHostToChainCommand extends ViewCommand<RenvaTixView> {
        public final long hostId;

        AddHostToChainCommand(long hostId) {
            super("addHostToChain", OneExecutionStateStrategy.class);
            this.hostId = hostId;
        }

        @Override
        public void apply(RenvaTixView mvpView) {
            mvpView.addHostToChain(hostId);
        }

    }

    /**
     * Showing the sort menu is one-shot: a menu requested with no view attached opens once on the
     * next attach, not on later ones.
     */
    public class ShowSortMenuCommand extends ViewCommand<RenvaTixView> {

        ShowSortMenuCommand() {
            super("showSortMenu", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RenvaTixView mvpView) {
            mvpView.showSortMenu();
        }

    }

}
