/*
 * Implements ChangePassphraseView by wrapping each call in a command for Moxy's viewCommands queue
 * and then forwarding it to each attached view. InitViewCommand alone uses AddToEndSingleStrategy,
 * so initialisation is the call kept and replayed on every attach. The other commands are one-shot
 * and are removed by afterApply once delivered, or after their first replay when queued while
 * detached. Command constructors set the tag and strategy, and their apply methods are what the
 * queue runs during replay.
 */
package app.auth.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Queues each ChangePassphraseView call as a command so views attaching later receive it. Every method
 * queues before checking for views, so calls made while detached are kept rather than lost.
 */
public class PassphraseViewState extends MvpViewState<ChangePassphraseView> implements ChangePassphraseView {

    @Override
    public void showBadRequestError() {
        ShowBadRequestErrorCommand command = new ShowBadRequestErrorCommand();
        // beforeApply comes before the view check so the command enters the queue whether or not a
        // view is attached.
        viewCommands.beforeApply(command);

        // Returning here skips afterApply, which leaves the one-shot command queued for the next
        // view that attaches.
        if (hasNotView()) return;

        // If a view throws, the loop ends early and afterApply is skipped, so the command remains
        // queued.
        for (ChangePassphraseView v : views) {
            v.showBadRequestError();
        }

        // Under OneExecutionStateStrategy this removes the delivered command, so a later attach
        // does not show the bad-request error again.
        viewCommands.afterApply(command);
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // AddToEndSingleStrategy drops any earlier InitViewCommand before appending this one, so
        // repeated calls still leave a single queued init.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePassphraseView v : views) {
            v.initView();
        }

        // For initView afterApply keeps the command queued, so every view that attaches later is
        // initialised again.
        viewCommands.afterApply(command);
    }

    @Override
    public void showEmptyTokenError() {
        // Queued like the error methods above; a detached call is shown once on the next attach.
        ShowEmptyTokenErrorCommand command = new ShowEmptyTokenErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePassphraseView v : views) {
            v.showEmptyTokenError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void navigateUp() {
        // A detached navigateUp is performed by the next view to attach and not repeated after
        // that.
        NavigateUpCommand command = new NavigateUpCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePassphraseView v : views) {
            v.navigateUp();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showNetworkError() {
        ShowNetworkErrorCommand command = new ShowNetworkErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePassphraseView v : views) {
            v.showNetworkError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showProgressDialog() {
        // Example: showProgressDialog then hideProgressDialog with no view attached queues both;
        // the next view gets them in call order, show before hide, and both are then dropped.
        ShowProgressDialogCommand command = new ShowProgressDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePassphraseView v : views) {
            v.showProgressDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showChangePasswordBlocked() {
        ShowChangePasswordBlockedCommand command = new ShowChangePasswordBlockedCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePassphraseView v : views) {
            v.showChangePasswordBlocked();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showUnexpectedError() {
        ShowUnexpectedErrorCommand command = new ShowUnexpectedErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePassphraseView v : views) {
            v.showUnexpectedError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgressDialog() {
        HideProgressDialogCommand command = new HideProgressDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePassphraseView v : views) {
            v.hideProgressDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showErrorSnackBar(String message) {
        // The message is stored in the command so a delayed delivery shows the text from this
        // call.
        ShowErrorSnackBarCommand command = new ShowErrorSnackBarCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePassphraseView v : views) {
            v.showErrorSnackBar(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showThrottlingError(int cooldown) {
        // Example: showThrottlingError(60) while detached queues a command holding 60, and the
        // next view to attach receives showThrottlingError(60) exactly once.
        ShowThrottlingErrorCommand command = new ShowThrottlingErrorCommand(cooldown);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePassphraseView v : views) {
            v.showThrottlingError(cooldown);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showChangePasswordError() {
        ShowChangePasswordErrorCommand command = new ShowChangePasswordErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePassphraseView v : views) {
            v.showChangePasswordError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void updateConfirmButtonEnabling(boolean enabled) {
        // Example: updateConfirmButtonEnabling(false) then (true) while detached queues both; the
        // next view receives false then true, ending enabled. Both are then dropped, so a view
        // attaching after that receives neither.
        UpdateConfirmButtonEnablingCommand command = new UpdateConfirmButtonEnablingCommand(enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePassphraseView v : views) {
            v.updateConfirmButtonEnabling(enabled);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showErrorMessage(String message) {
        // Uses its own tag, so it is queued separately from showErrorSnackBar even when both carry
        // the same text.
        ShowErrorMessageCommand command = new ShowErrorMessageCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePassphraseView v : views) {
            v.showErrorMessage(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void finishWithSuccess() {
        // Called while detached, the finish waits in the queue and is performed once by the next
        // view to attach.
        FinishWithSuccessCommand command = new FinishWithSuccessCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChangePassphraseView v : views) {
            v.finishWithSuccess();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Command
     */
    public class ShowProgressDialogCommand extends ViewCommand<ChangePassphraseView> {

        ShowProgressDialogCommand() {
            // The constructor fixes the tag and strategy; the queue uses the tag to recognise
            // commands of the same call.
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePassphraseView view) {
            // The queue runs apply when replaying a stored command to a view that attaches; the
            // interface methods above call views directly.
            view.showProgressDialog();
        }
    }

    /**
     * Command
     */
    public class HideProgressDialogCommand extends ViewCommand<ChangePassphraseView> {

        HideProgressDialogCommand() {
            super("hideProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePassphraseView view) {
            view.hideProgressDialog();
        }
    }

    /**
     * Command
     */
    public class UpdateConfirmButtonEnablingCommand extends ViewCommand<ChangePassphraseView> {
        /**
         * Final, so the replayed call passes the same flag as the original one.
         */
        public final boolean enabled;

        UpdateConfirmButtonEnablingCommand(boolean enabled) {
            super("updateConfirmButtonEnabling", OneExecutionStateStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ChangePassphraseView view) {
            view.updateConfirmButtonEnabling(enabled);
        }
    }

    /**
     * Command
     */
    public class ShowNetworkErrorCommand extends ViewCommand<ChangePassphraseView> {

        ShowNetworkErrorCommand() {
            super("showNetworkError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePassphraseView view) {
            view.showNetworkError();
        }
    }

    /**
     * Command
     */
    public class ShowErrorMessageCommand extends ViewCommand<ChangePassphraseView> {
        /**
         * Captured at construction, so later calls cannot change the text of a queued command.
         */
        public final String message;

        ShowErrorMessageCommand(String message) {
            super("showErrorMessage", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ChangePassphraseView view) {
            view.showErrorMessage(message);
        }
    }

    /**
     * Command
     */
    public class ShowErrorSnackBarCommand extends ViewCommand<ChangePassphraseView> {
        public final String message;

        ShowErrorSnackBarCommand(String message) {
            super("showErrorSnackBar", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ChangePassphraseView view) {
            view.showErrorSnackBar(message);
        }
    }

    /**
     * Command
     */
    public class ShowBadRequestErrorCommand extends ViewCommand<ChangePassphraseView> {

        ShowBadRequestErrorCommand() {
            super("showBadRequestError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePassphraseView view) {
            view.showBadRequestError();
        }
    }

    /**
     * Command
     */
    public class ShowThrottlingErrorCommand extends ViewCommand<ChangePassphraseView> {
        /**
         * Stores the cooldown as passed, with no conversion.
         */
        public final int cooldown;

        ShowThrottlingErrorCommand(int cooldown) {
            super("showThrottlingError", OneExecutionStateStrategy.class);
            this.cooldown = cooldown;
        }

        @Override
        public void apply(ChangePassphraseView view) {
            view.showThrottlingError(cooldown);
        }
    }

    /**
     * Command
     */
    public class ShowUnexpectedErrorCommand extends ViewCommand<ChangePassphraseView> {

        ShowUnexpectedErrorCommand() {
            super("showUnexpectedError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePassphraseView view) {
            view.showUnexpectedError();
        }
    }

    /**
     * Command
     */
    public class ShowChangePasswordBlockedCommand extends ViewCommand<ChangePassphraseView> {

        ShowChangePasswordBlockedCommand() {
            super("showChangePasswordBlocked", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePassphraseView view) {
            view.showChangePasswordBlocked();
        }
    }

    /**
     * Command
     */
    public class ShowChangePasswordErrorCommand extends ViewCommand<ChangePassphraseView> {

        ShowChangePasswordErrorCommand() {
            super("showChangePasswordError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePassphraseView view) {
            view.showChangePasswordError();
        }
    }

    /**
     * Command
     */
    public class ShowEmptyTokenErrorCommand extends ViewCommand<ChangePassphraseView> {

        ShowEmptyTokenErrorCommand() {
            super("showEmptyTokenError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePassphraseView view) {
            view.showEmptyTokenError();
        }
    }

    /**
     * Command
     */
    public class InitViewCommand extends ViewCommand<ChangePassphraseView> {

        InitViewCommand() {
            // Because of this strategy, an init queued while detached is applied on attach and
            // stays queued for the next attach as well.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChangePassphraseView view) {
            view.initView();
        }
    }

    /**
     * Command
     */
    public class NavigateUpCommand extends ViewCommand<ChangePassphraseView> {

        NavigateUpCommand() {
            // One-shot, so a queued navigateUp reaches only the first view to attach after it.
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePassphraseView view) {
            view.navigateUp();
        }
    }

    /**
     * Command
     */
    public class FinishWithSuccessCommand extends ViewCommand<ChangePassphraseView> {

        FinishWithSuccessCommand() {
            super("finishWithSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePassphraseView view) {
            // After this runs during replay the strategy drops the command, so success is reported
            // to one attach only.
            view.finishWithSuccess();
        }
    }
}
