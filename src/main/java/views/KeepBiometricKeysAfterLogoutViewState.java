/*
 * Implements the logout question's view interface with one command class per call. Each of the
 * four uses OneExecutionStateStrategy, so loading, success, an error message id and closing are
 * each delivered once and then dropped from the queue. Each method queues its command, calls the
 * same method on every attached view, then marks the command applied. With no view attached, the
 * command waits and runs on the next view that attaches.
 */
package views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Queues each KeepBiometricKeysAfterLogoutView call so that views attaching later still receive it; one-time commands
 * (messages, navigation) are replayed once, state commands keep their latest value.
 */
public class KeepBiometricKeysAfterLogoutViewState extends MvpViewState<KeepBiometricKeysAfterLogoutView> implements KeepBiometricKeysAfterLogoutView {

    /**
     * Loading is one-execution too, so a view that attaches after it was delivered gets no loading
     * call.
     */
    public class ShowLoadingCommand extends ViewCommand<KeepBiometricKeysAfterLogoutView> {

        ShowLoadingCommand() {
            super("showLoading", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(KeepBiometricKeysAfterLogoutView view) {
            view.showLoading();
        }
    }

    public class ShowLogoutSuccessCommand extends ViewCommand<KeepBiometricKeysAfterLogoutView> {

        ShowLogoutSuccessCommand() {
            super("showLogoutSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(KeepBiometricKeysAfterLogoutView view) {
            view.showLogoutSuccess();
        }
    }

    /**
     * msgId is stored so a queued error shows the same message id when it is replayed.
     */
    public class ShowErrorCommand extends ViewCommand<KeepBiometricKeysAfterLogoutView> {
        public final int msgId;

        ShowErrorCommand(int msgId) {
            super("showError", OneExecutionStateStrategy.class);
            this.msgId = msgId;
        }

        @Override
        public void apply(KeepBiometricKeysAfterLogoutView view) {
            view.showError(msgId);
        }
    }

    public class CloseScreenCommand extends ViewCommand<KeepBiometricKeysAfterLogoutView> {

        CloseScreenCommand() {
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(KeepBiometricKeysAfterLogoutView view) {
            view.closeScreen();
        }
    }

    /**
     * Follows the flow shared by every method here: beforeApply queues, the loop reaches each
     * attached view, and afterApply removes the delivered command.
     */
    @Override
    public void showLoading() {
        ShowLoadingCommand command = new ShowLoadingCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (KeepBiometricKeysAfterLogoutView view : this.views) {
            view.showLoading();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showLogoutSuccess() {
        ShowLogoutSuccessCommand command = new ShowLogoutSuccessCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (KeepBiometricKeysAfterLogoutView view : this.views) {
            view.showLogoutSuccess();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Two errors raised with no view attached both stay queued and are both replayed in order,
     * because one-execution commands are not merged.
     */
    @Override
    public void showError(int msgId) {
        ShowErrorCommand command = new ShowErrorCommand(msgId);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (KeepBiometricKeysAfterLogoutView view : this.views) {
            view.showError(msgId);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void closeScreen() {
        CloseScreenCommand command = new CloseScreenCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (KeepBiometricKeysAfterLogoutView view : this.views) {
            view.closeScreen();
        }
        this.viewCommands.afterApply(command);
    }
}
