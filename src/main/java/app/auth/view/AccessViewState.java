/*
 * Moxy view state for AccessView. Each of the four calls builds a command, records it in
 * viewCommands, forwards the call to every attached view, and then lets the command's strategy
 * decide whether it stays queued. With no view attached the command is only recorded, so a view
 * that attaches later still receives it. Only showInitialView is kept as the latest of its kind;
 * the other three are delivered once and then dropped.
 */
package app.auth.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Queues each AccessView call as a command, so a view that attaches later is brought up to date. */
public class AccessViewState extends MvpViewState<AccessView> implements AccessView {

    @Override
    public void showInitialView() {
        ShowInitialViewCommand command = new ShowInitialViewCommand();
        // beforeApply has to come before the hasNotView check, so the command is queued even when
        // no view is attached.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (AccessView v : views) {
            v.showInitialView();
        }

        // afterApply runs only after the views got the call; for the one-shot strategy this is
        // where the command leaves the queue.
        viewCommands.afterApply(command);
    }

    @Override
    public void showLoading() {
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (AccessView v : views) {
            v.showLoading();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideKeyboard() {
        HideKeyboardCommand command = new HideKeyboardCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (AccessView v : views) {
            v.hideKeyboard();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSaveButton() {
        ShowSaveButtonCommand command = new ShowSaveButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (AccessView v : views) {
            v.showSaveButton();
        }

        viewCommands.afterApply(command);
    }

    public class ShowInitialViewCommand extends ViewCommand<AccessView> {

        ShowInitialViewCommand() {
            // AddToEndSingleStrategy keeps only the newest command of this class, so a view that
            // attaches again gets one initial-view call.
            super("showInitialView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AccessView view) {
            view.showInitialView();
        }
    }

    public class ShowLoadingCommand extends ViewCommand<AccessView> {

        ShowLoadingCommand() {
            super("showLoading", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccessView view) {
            view.showLoading();
        }
    }

    public class HideKeyboardCommand extends ViewCommand<AccessView> {

        HideKeyboardCommand() {
            super("hideKeyboard", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccessView view) {
            view.hideKeyboard();
        }
    }

    public class ShowSaveButtonCommand extends ViewCommand<AccessView> {

        ShowSaveButtonCommand() {
            super("showSaveButton", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccessView view) {
            view.showSaveButton();
        }
    }
}
