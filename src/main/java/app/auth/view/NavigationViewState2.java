/*
 * Moxy view state for SecureVaultView with three calls, split by strategy. initView is kept and
 * replayed on every attach, with only its latest copy queued. The two navigation calls stay queued
 * only until a view has run them once. Each method records its command, calls attached views
 * directly, and then lets the strategy trim the queue.
 */
package app.auth.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for SecureVaultView. Each call is queued, forwarded to all attached views, and
 * replayed according to its strategy when a view attaches later.
 */
public class NavigationViewState2 extends MvpViewState<SecureVaultView> implements SecureVaultView {

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // Queued before the view check, so an initView issued while no view is attached still runs
        // on the next attach.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SecureVaultView view : views) {
            view.initView();
        }
        // AddToEndSingle leaves the command in place here, so a recreated view gets initView
        // again.
        viewCommands.afterApply(command);
    }

    public class InitViewCommand extends ViewCommand<SecureVaultView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SecureVaultView mvpView) {
            mvpView.initView();
        }

    }

    @Override
    public void navigateToSecureSyncSetupScreen() {
        NavigateToSecureSyncSetupCommand command = new NavigateToSecureSyncSetupCommand();
        viewCommands.beforeApply(command);
        // With no view attached the method returns before afterApply, so the navigation waits for
        // the next attach instead of being lost.
        if (hasNotView()) {
            return;
        }
        for (SecureVaultView view : views) {
            view.navigateToSecureSyncSetupScreen();
        }
        viewCommands.afterApply(command);
    }

    public class NavigateToSecureSyncSetupCommand extends ViewCommand<SecureVaultView> {

        NavigateToSecureSyncSetupCommand() {
            super("navigateToSecureSyncSetupScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SecureVaultView mvpView) {
            mvpView.navigateToSecureSyncSetupScreen();
        }

    }

    @Override
    public void navigateBack() {
        NavigateBackCommand command = new NavigateBackCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SecureVaultView view : views) {
            view.navigateBack();
        }
        // afterApply drops the one-shot command, so a later attach does not navigate back a second
        // time.
        viewCommands.afterApply(command);
    }

    public class NavigateBackCommand extends ViewCommand<SecureVaultView> {

        NavigateBackCommand() {
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SecureVaultView mvpView) {
            mvpView.navigateBack();
        }

    }

}
