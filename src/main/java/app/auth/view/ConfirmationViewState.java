/*
 * Moxy view state for ErrorMessageView2. Each interface method wraps its call in a ViewCommand,
 * records it in the shared viewCommands queue under that command's strategy, passes it to every
 * attached view, and then lets the strategy finish. showStart is kept as a single latest entry and
 * replayed to any view that attaches later. Every other method is one-execution and is held only
 * until a view has received it. Each inner command's apply repeats the same interface call, which
 * is how queued commands reach a newly attached view.
 */
package app.auth.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ConfirmationViewState extends MvpViewState<ErrorMessageView2> implements ErrorMessageView2 {

    /**
     * Replays showStart. AddToEndSingleStrategy drops any earlier instance of this command and
     * appends the new one, so at most one stays queued, and it stays there after delivery.
     */
    public class InitViewCommand extends ViewCommand<ErrorMessageView2> {

        /*package*/ InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ErrorMessageView2 view) {
            view.showStart();
        }
    }

    @Override
    public void showStart() {
        final ConfirmationViewState.InitViewCommand command = new ConfirmationViewState.InitViewCommand();

        // The command is queued before the no-view check so that a call made while nothing is
        // attached is not lost; the next view to attach gets it from the queue.
        this.viewCommands.beforeApply(command);

        // With no view attached, the method returns here and skips afterApply; the command waits
        // in the queue.
        if (this.hasNotView()) {
            return;
        }

        for (final ErrorMessageView2 view : this.views) {
            view.showStart();
        }

        // This runs only after every attached view got the call. It is where a one-execution
        // command would be removed, while this add-to-end-single command is kept.
        this.viewCommands.afterApply(command);
    }

    /**
     * Registered under the tag "navigateUp" and replays stop(). It is one-execution, so it leaves
     * the queue once a view has received it.
     */
    public class NavigateUpCommand extends ViewCommand<ErrorMessageView2> {

        /*package*/ NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ErrorMessageView2 view) {
            view.stop();
        }
    }

    @Override
    public void stop() {
        final ConfirmationViewState.NavigateUpCommand command =
            new ConfirmationViewState.NavigateUpCommand();

        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (final ErrorMessageView2 view : this.views) {
            view.stop();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Tagged "finishWithSuccess" and replays reset(). It is delivered once and then removed from
     * the queue.
     */
    public class FinishWithSuccessCommand extends ViewCommand<ErrorMessageView2> {

        /*package*/ FinishWithSuccessCommand() {
            super("finishWithSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ErrorMessageView2 view) {
            view.reset();
        }
    }

    @Override
    public void reset() {
        final ConfirmationViewState.FinishWithSuccessCommand command =
            new ConfirmationViewState.FinishWithSuccessCommand();

        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (final ErrorMessageView2 view : this.views) {
            view.reset();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Tagged "hideProgressDialog". Its apply calls showProgress(), and showProgress() below is the
     * method that creates it.
     */
    public class HideProgressDialogCommand extends ViewCommand<ErrorMessageView2> {

        /*package*/ HideProgressDialogCommand() {
            super("hideProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ErrorMessageView2 view) {
            view.showProgress();
        }
    }

    @Override
    public void showProgress() {
        final ConfirmationViewState.HideProgressDialogCommand command =
            new ConfirmationViewState.HideProgressDialogCommand();

        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (final ErrorMessageView2 view : this.views) {
            view.showProgress();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Tagged "showProgressDialog". Its apply calls hideProgress(), and hideProgress() below is the
     * method that creates it.
     */
    public class ShowProgressDialogCommand extends ViewCommand<ErrorMessageView2> {

        /*package*/ ShowProgressDialogCommand() {
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ErrorMessageView2 view) {
            view.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        final ConfirmationViewState.ShowProgressDialogCommand command =
            new ConfirmationViewState.ShowProgressDialogCommand();

        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (final ErrorMessageView2 view : this.views) {
            view.hideProgress();
        }

        this.viewCommands.afterApply(command);
    }

    public class UpdateConfirmButtonEnablingCommand extends ViewCommand<ErrorMessageView2> {

        /**
         * Captured at creation so that a view attaching later receives the value from the original
         * call, not a current one.
         */
        public final boolean enabled;

        /*package*/ UpdateConfirmButtonEnablingCommand(final boolean enabled) {
            super("updateConfirmButtonEnabling", OneExecutionStateStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ErrorMessageView2 view) {
            view.setProgressEnabled(this.enabled);
        }
    }

    @Override
    public void setProgressEnabled(final boolean enabled) {
        // Each call makes a new command. Under one-execution, calls made while detached are all
        // queued and replayed in order: true then false reaches the next view as two calls, ending
        // disabled.
        final ConfirmationViewState.UpdateConfirmButtonEnablingCommand command =
            new ConfirmationViewState.UpdateConfirmButtonEnablingCommand(enabled);

        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (final ErrorMessageView2 view : this.views) {
            view.setProgressEnabled(enabled);
        }

        this.viewCommands.afterApply(command);
    }

    public class ShowErrorMessageCommand extends ViewCommand<ErrorMessageView2> {

        /**
         * Stored exactly as passed, null included, and handed unchanged to each view.
         */
        public final String message;

        /*package*/ ShowErrorMessageCommand(final String message) {
            super("showErrorMessage", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ErrorMessageView2 view) {
            view.showErrorMessage(this.message);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        // A fresh command per call means messages are not merged. Two errors raised while no view
        // is attached both reach the next view, in the order they were raised.
        final ConfirmationViewState.ShowErrorMessageCommand command =
            new ConfirmationViewState.ShowErrorMessageCommand(message);

        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (final ErrorMessageView2 view : this.views) {
            view.showErrorMessage(message);
        }

        this.viewCommands.afterApply(command);
    }
}
