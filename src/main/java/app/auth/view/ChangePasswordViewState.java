/*
 * Records each call to the change-password screen as a command object, forwards it to every
 * attached view, and lets Moxy's command queue decide what a view attaching later gets. Each
 * interface method builds a command and hands it to viewCommands.beforeApply. It returns early
 * when no view is attached, and otherwise calls every view before viewCommands.afterApply. The
 * inner command classes carry the call's arguments plus a tag and a strategy; their apply methods
 * are what the queue invokes on replay. Only the prepareViewForSSO and initView commands use
 * AddToEndSingleStrategy; every other command here is one-shot.
 */
package app.auth.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ChangePasswordViewState extends MvpViewState<ChangePasswordView> implements ChangePasswordView {

    @Override
    public void prepareViewForSSO() {
        // The command is created first so the queue can hold this call even when no view can take
        // it now.
        PrepareViewForSsoCommand command = new PrepareViewForSsoCommand();
        // Under AddToEndSingleStrategy, beforeApply drops any earlier queued command with the same
        // tag and appends this one, so repeated calls leave only the latest.
        viewCommands.beforeApply(command);

        // With no view attached the method stops here; the command is already queued and is
        // applied when a view attaches.
        if (hasNotView()) return;

        // Every attached view gets the call directly; if one throws, the exception escapes the
        // loop and afterApply below is skipped.
        for (ChangePasswordView v : views) {
            v.prepareViewForSSO();
        }

        // For this strategy afterApply keeps the command queued, so a view that detaches and
        // attaches again is prepared for SSO again.
        viewCommands.afterApply(command);
    }

    @Override
    public void showIncorrectOldPasswordError() {
        ShowIncorrectOldPasswordErrorCommand command = new ShowIncorrectOldPasswordErrorCommand();
        // OneExecutionStateStrategy appends the command here and afterApply removes it, so it
        // reaches views once; queued while detached, it is applied to the next view that attaches
        // and then dropped.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePasswordView v : views) {
            v.showIncorrectOldPasswordError();
        }

        // Without this removal the error would be shown again every time a view attaches.
        viewCommands.afterApply(command);
    }

    /**
     * Neither initView, navigateUp nor close is declared in ChangePasswordView, so they come from
     * its parent interface; initView uses AddToEndSingleStrategy and is replayed on each attach
     * like prepareViewForSSO.
     */
    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePasswordView v : views) {
            v.initView();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void navigateUp() {
        // A navigateUp requested while no view is attached is queued and carried out once by the
        // next view to attach.
        NavigateUpCommand command = new NavigateUpCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePasswordView v : views) {
            v.navigateUp();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showNetworkError() {
        ShowNetworkErrorCommand command = new ShowNetworkErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePasswordView v : views) {
            v.showNetworkError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showIncorrectOldPassphraseError() {
        ShowIncorrectOldPassphraseErrorCommand command = new ShowIncorrectOldPassphraseErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePasswordView v : views) {
            v.showIncorrectOldPassphraseError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showProgressDialog() {
        // Example: showProgressDialog then hideProgressDialog while detached queues both one-shot
        // commands; the next view to attach receives them in call order, show before hide.
        ShowProgressDialogCommand command = new ShowProgressDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePasswordView v : views) {
            v.showProgressDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showChangePasswordBlocked() {
        ShowChangePasswordBlockedCommand command = new ShowChangePasswordBlockedCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePasswordView v : views) {
            v.showChangePasswordBlocked();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showChangePassphraseError() {
        ShowChangePassphraseErrorCommand command = new ShowChangePassphraseErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePasswordView v : views) {
            v.showChangePassphraseError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showUnexpectedError() {
        ShowUnexpectedErrorCommand command = new ShowUnexpectedErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePasswordView v : views) {
            v.showUnexpectedError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void clearSensitiveData() {
        // Requested while detached, the clearing still happens once, on the next view to attach,
        // because the one-shot command waits in the queue.
        ClearSensitiveDataCommand command = new ClearSensitiveDataCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePasswordView v : views) {
            v.clearSensitiveData();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgressDialog() {
        HideProgressDialogCommand command = new HideProgressDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePasswordView v : views) {
            v.hideProgressDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showErrorSnackBar(String message) {
        // The message goes into the command so a delayed delivery passes the same text as this
        // call.
        ShowErrorSnackBarCommand command = new ShowErrorSnackBarCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePasswordView v : views) {
            v.showErrorSnackBar(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showThrottlingError(int cooldown) {
        // Example: showThrottlingError(30) with no view attached queues a command holding 30, and
        // the next view to attach receives showThrottlingError(30) once.
        ShowThrottlingErrorCommand command = new ShowThrottlingErrorCommand(cooldown);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePasswordView v : views) {
            v.showThrottlingError(cooldown);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showTwoFactorVerifyCodeScreen(String saltAuth, String encryptedAuth) {
        // Both strings stay in the queued command until a view attaches and the command is applied
        // and removed.
        ShowTwoFactorVerifyCodeScreenCommand command = new ShowTwoFactorVerifyCodeScreenCommand(saltAuth, encryptedAuth);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePasswordView v : views) {
            v.showTwoFactorVerifyCodeScreen(saltAuth, encryptedAuth);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showChangePasswordError() {
        ShowChangePasswordErrorCommand command = new ShowChangePasswordErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePasswordView v : views) {
            v.showChangePasswordError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void finishWithSuccess() {
        // Called while detached, the finish is delayed until the next view attaches, then
        // performed once.
        FinishWithSuccessCommand command = new FinishWithSuccessCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePasswordView v : views) {
            v.finishWithSuccess();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void close() {
        // The close command is one-shot, so a view attaching after it has run is not closed again.
        CloseCommand command = new CloseCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePasswordView v : views) {
            v.close();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Each command class passes a tag and a strategy class to ViewCommand; the queue compares tags
     * to find earlier commands of the same call.
     */
    public class CloseCommand extends ViewCommand<ChangePasswordView> {

        CloseCommand() {
            // The tag matches the interface method name, as in every command here.
            super("close", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            // The queue calls apply when replaying a stored command to a newly attached view; the
            // interface methods above call views directly.
            view.close();
        }
    }

    /**
     * Command
     */
    public class PrepareViewForSsoCommand extends ViewCommand<ChangePasswordView> {

        PrepareViewForSsoCommand() {
            // This tag is what AddToEndSingleStrategy matches when it drops an older prepare
            // command from the queue.
            super("prepareViewForSSO", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.prepareViewForSSO();
        }
    }

    /**
     * Command
     */
    public class ShowIncorrectOldPasswordErrorCommand extends ViewCommand<ChangePasswordView> {

        ShowIncorrectOldPasswordErrorCommand() {
            super("showIncorrectOldPasswordError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.showIncorrectOldPasswordError();
        }
    }

    /**
     * Command
     */
    public class InitViewCommand extends ViewCommand<ChangePasswordView> {

        InitViewCommand() {
            // One of the two commands here that the queue keeps after delivery, so each attached
            // view is initialised again.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.initView();
        }
    }

    /**
     * Command
     */
    public class NavigateUpCommand extends ViewCommand<ChangePasswordView> {

        NavigateUpCommand() {
            // One-shot, so a queued navigateUp reaches only the first view to attach after it.
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.navigateUp();
        }
    }

    /**
     * Command
     */
    public class ShowNetworkErrorCommand extends ViewCommand<ChangePasswordView> {

        ShowNetworkErrorCommand() {
            super("showNetworkError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.showNetworkError();
        }
    }

    /**
     * Command
     */
    public class ShowIncorrectOldPassphraseErrorCommand extends ViewCommand<ChangePasswordView> {

        ShowIncorrectOldPassphraseErrorCommand() {
            super("showIncorrectOldPassphraseError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.showIncorrectOldPassphraseError();
        }
    }

    /**
     * Command
     */
    public class ShowProgressDialogCommand extends ViewCommand<ChangePasswordView> {

        ShowProgressDialogCommand() {
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.showProgressDialog();
        }
    }

    /**
     * Command
     */
    public class ShowChangePasswordBlockedCommand extends ViewCommand<ChangePasswordView> {

        ShowChangePasswordBlockedCommand() {
            // The blocked notice is shown once; a view attaching after delivery does not see it.
            super("showChangePasswordBlocked", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.showChangePasswordBlocked();
        }
    }

    /**
     * Command
     */
    public class ShowChangePassphraseErrorCommand extends ViewCommand<ChangePasswordView> {

        ShowChangePassphraseErrorCommand() {
            super("showChangePassphraseError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.showChangePassphraseError();
        }
    }

    /**
     * Command
     */
    public class ShowUnexpectedErrorCommand extends ViewCommand<ChangePasswordView> {

        ShowUnexpectedErrorCommand() {
            super("showUnexpectedError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.showUnexpectedError();
        }
    }

    /**
     * Command
     */
    public class ClearSensitiveDataCommand extends ViewCommand<ChangePasswordView> {

        ClearSensitiveDataCommand() {
            super("clearSensitiveData", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.clearSensitiveData();
        }
    }

    /**
     * Command
     */
    public class HideProgressDialogCommand extends ViewCommand<ChangePasswordView> {

        HideProgressDialogCommand() {
            super("hideProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.hideProgressDialog();
        }
    }

    /**
     * Command
     */
    public class ShowErrorSnackBarCommand extends ViewCommand<ChangePasswordView> {
        /**
         * Final and set at construction, so a replay shows exactly the text of the original call.
         */
        public final String message;

        ShowErrorSnackBarCommand(String message) {
            super("showErrorSnackBar", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.showErrorSnackBar(message);
        }
    }

    /**
     * Command
     */
    public class ShowThrottlingErrorCommand extends ViewCommand<ChangePasswordView> {
        /**
         * Holds the cooldown as passed; no conversion happens here.
         */
        public final int cooldown;

        ShowThrottlingErrorCommand(int cooldown) {
            super("showThrottlingError", OneExecutionStateStrategy.class);
            this.cooldown = cooldown;
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.showThrottlingError(cooldown);
        }
    }

    /**
     * Command
     */
    public class ShowTwoFactorVerifyCodeScreenCommand extends ViewCommand<ChangePasswordView> {
        /**
         * Kept with encryptedAuth until the command is applied; both are passed on in the order
         * they were received.
         */
        public final String saltAuth;
        public final String encryptedAuth;

        ShowTwoFactorVerifyCodeScreenCommand(String saltAuth, String encryptedAuth) {
            super("showTwoFactorVerifyCodeScreen", OneExecutionStateStrategy.class);
            this.saltAuth = saltAuth;
            this.encryptedAuth = encryptedAuth;
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.showTwoFactorVerifyCodeScreen(saltAuth, encryptedAuth);
        }
    }

    /**
     * Command
     */
    public class ShowChangePasswordErrorCommand extends ViewCommand<ChangePasswordView> {

        ShowChangePasswordErrorCommand() {
            super("showChangePasswordError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.showChangePasswordError();
        }
    }

    /**
     * Command
     */
    public class FinishWithSuccessCommand extends ViewCommand<ChangePasswordView> {

        FinishWithSuccessCommand() {
            super("finishWithSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            // Replay runs finishWithSuccess on the attached view once; the strategy then drops the
            // command.
            view.finishWithSuccess();
        }
    }
}
