/*
 * Moxy view state for ErrorMessageView with showMessage, initView and dismiss. Each call records
 * its command, calls attached views directly, and then lets the strategy prune the queue. Only
 * initView persists across reattachment. A message or dismiss queued while no view is attached
 * reaches the next attaching view once.
 */
package app.auth.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class TwoFactorProviderViewState extends MvpViewState<ErrorMessageView> implements ErrorMessageView {

    @Override
    public void showMessage(String message) {
        // The message string is captured in the command so it can be replayed unchanged to a view
        // that attaches later.
        ChooseTwoFactorProviderCommand command = new ChooseTwoFactorProviderCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ErrorMessageView view : views) {
            view.showMessage(message);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Carries showMessage despite its name; each call adds its own copy, so two messages sent
     * while no view is attached both replay in order.
     */
    public class ChooseTwoFactorProviderCommand extends ViewCommand<ErrorMessageView> {

        public final String providersHolder;

        /**
         * providersHolder holds the message argument of showMessage.
         */
        ChooseTwoFactorProviderCommand(String providersHolder) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.providersHolder = providersHolder;
        }

        @Override
        public void apply(ErrorMessageView mvpView) {
            mvpView.showMessage(providersHolder);
        }

    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ErrorMessageView view : views) {
            view.initView();
        }
        viewCommands.afterApply(command);
    }

    public class InitViewCommand extends ViewCommand<ErrorMessageView> {

        InitViewCommand() {
            // AddToEndSingle keeps one initView in the queue and reapplies it whenever a view
            // attaches.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ErrorMessageView mvpView) {
            mvpView.initView();
        }

    }

    @Override
    public void dismiss() {
        NavigateUpCommand command = new NavigateUpCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ErrorMessageView view : views) {
            view.dismiss();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Carries dismiss; under OneExecution, a view created after dismiss has already run does not
     * receive it again.
     */
    public class NavigateUpCommand extends ViewCommand<ErrorMessageView> {

        NavigateUpCommand() {
            super("dismiss", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ErrorMessageView mvpView) {
            mvpView.dismiss();
        }

    }

}
