/*
 * Follows the same path as WelcomeScreenViewState. Each call becomes a tagged command that goes
 * through beforeApply, straight to every attached view, then through afterApply. With no view
 * attached, only the queue keeps it for the next attach.
 */
package login;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Queues each FreeSuccessView call so that a view attaching later still receives it. Screen state keeps its latest call per method; one-off actions (navigation, dialogs, snackbars) run once, on the next attached view.
 */
public class FreeSuccessViewState extends MvpViewState<FreeSuccessView> implements FreeSuccessView {

    /**
     * showContent keeps one queued command, so every view that attaches later shows the content
     * again.
     */
    public class ShowContentCommand extends ViewCommand<FreeSuccessView> {
        ShowContentCommand() {
            super("showContent", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(FreeSuccessView view) {
            view.showContent();
        }
    }

    @Override
    public void showContent() {
        ShowContentCommand command = new ShowContentCommand();
        // Because showContent carries no argument, repeating it only replaces the queued entry.
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (FreeSuccessView view : this.views) {
            view.showContent();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Confetti is one-off. It plays on the views attached now, or on the next one if none is
     * attached, and then leaves the queue, so a recreated screen does not replay it.
     */
    public class ShowConfettiCommand extends ViewCommand<FreeSuccessView> {
        ShowConfettiCommand() {
            super("showConfetti", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FreeSuccessView view) {
            view.showConfetti();
        }
    }

    @Override
    public void showConfetti() {
        ShowConfettiCommand command = new ShowConfettiCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (FreeSuccessView view : this.views) {
            view.showConfetti();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Only the latest state is kept: showState(1) then showState(2) with no view replays just 2.
     */
    public class ShowStateCommand extends ViewCommand<FreeSuccessView> {
        public final int state;

        ShowStateCommand(int state) {
            super("showState", AddToEndSingleStrategy.class);
            this.state = state;
        }

        @Override
        public void apply(FreeSuccessView view) {
            view.showState(this.state);
        }
    }

    @Override
    public void showState(int state) {
        ShowStateCommand command = new ShowStateCommand(state);
        // Queued before the view check, so the value survives until a view attaches.
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (FreeSuccessView view : this.views) {
            view.showState(state);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Opening the link is one-off, so it is not repeated when the view reattaches.
     */
    public class OpenLearnMoreLinkCommand extends ViewCommand<FreeSuccessView> {
        OpenLearnMoreLinkCommand() {
            super("openLearnMoreLink", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FreeSuccessView view) {
            view.openLearnMoreLink();
        }
    }

    @Override
    public void openLearnMoreLink() {
        OpenLearnMoreLinkCommand command = new OpenLearnMoreLinkCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (FreeSuccessView view : this.views) {
            view.openLearnMoreLink();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Closing runs once; if no view is attached, it waits in the queue for the next one.
     */
    public class CloseScreenCommand extends ViewCommand<FreeSuccessView> {
        CloseScreenCommand() {
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FreeSuccessView view) {
            view.closeScreen();
        }
    }

    @Override
    public void closeScreen() {
        CloseScreenCommand command = new CloseScreenCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (FreeSuccessView view : this.views) {
            view.closeScreen();
        }
        // For this OneExecution command, afterApply takes it out of the queue once the views have
        // received it.
        this.viewCommands.afterApply(command);
    }
}
