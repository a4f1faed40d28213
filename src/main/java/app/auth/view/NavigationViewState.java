/*
 * Implements NavigationView2 as a recording proxy. Each call wraps itself in a command, hands it
 * to the command queue, forwards it to every attached view, then reports delivery. Navigation and
 * finish commands use the one-shot strategy, so a pending jump waits until a view attaches but is
 * not repeated. initView keeps only its latest copy, which is replayed on every reattach.
 */
package app.auth.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for NavigationView2, using the same queue-then-dispatch order as
 * RenvaTixViewState.
 */
public class NavigationViewState extends MvpViewState<NavigationView2> implements NavigationView2 {

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // Queueing happens before the no-view check, so a call made while no view is attached is
        // not lost; attaching a view replays it later.
        viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (NavigationView2 view : views) {
            view.initView();
        }

        // afterApply lets the strategy act on delivery, and for the one-shot strategy that removes
        // the command. It is skipped when no view is attached, so in that case the command stays
        // pending.
        viewCommands.afterApply(command);
    }

    @Override
    public void navigateToSecureSyncSetupScreen() {
        NavigateToSecureSyncSetupCommand command = new NavigateToSecureSyncSetupCommand();
        viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (NavigationView2 view : views) {
            view.navigateToSecureSyncSetupScreen();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void navigateToSecureVaultScreen() {
        NavigateToSecureVaultCommand command = new NavigateToSecureVaultCommand();
        viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (NavigationView2 view : views) {
            view.navigateToSecureVaultScreen();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void finishFlow() {
        FinishFlowCommand command = new FinishFlowCommand();
        viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (NavigationView2 view : views) {
            view.finishFlow();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Replayed commands call the same view method as the direct path, so a view that attaches
     * later gets the identical navigation.
     */
    public class NavigateToSecureVaultCommand extends ViewCommand<NavigationView2> {

        NavigateToSecureVaultCommand() {
            super("navigateToSecureVaultScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(NavigationView2 mvpView) {
            mvpView.navigateToSecureVaultScreen();
        }

    }

    public class FinishFlowCommand extends ViewCommand<NavigationView2> {

        FinishFlowCommand() {
            super("finishFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(NavigationView2 mvpView) {
            mvpView.finishFlow();
        }

    }

    public class InitViewCommand extends ViewCommand<NavigationView2> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(NavigationView2 mvpView) {
            mvpView.initView();
        }

    }

    public class NavigateToSecureSyncSetupCommand extends ViewCommand<NavigationView2> {

        NavigateToSecureSyncSetupCommand() {
            super("navigateToSecureSyncSetupScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(NavigationView2 mvpView) {
            mvpView.navigateToSecureSyncSetupScreen();
        }

    }

}
