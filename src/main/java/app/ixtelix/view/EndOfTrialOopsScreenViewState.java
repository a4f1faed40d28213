/*
 * Moxy view state for the failed-trial screen. Each call wraps itself in a tagged command, queues
 * it and runs it on every attached view. showScreen is kept for replay to a reattached view, while
 * goBack and retry leave the queue once they have run.
 */
package app.ixtelix.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Forwards each EndOfTrialOopsScreenView call to the attached views; showScreen stays queued for replay. */
public class EndOfTrialOopsScreenViewState extends MvpViewState<EndOfTrialOopsScreenView>
        implements EndOfTrialOopsScreenView {

    @Override
    public void showScreen() {
        // Every showScreen call builds an instance of this same anonymous class, so
        // add-to-end-single, which matches commands by class, replaces the previous one instead of
        // stacking them.
        apply(new Command("showScreen", AddToEndSingleStrategy.class) {
            @Override
            public void apply(EndOfTrialOopsScreenView view) {
                view.showScreen();
            }
        });
    }

    @Override
    public void goBack() {
        apply(new Command("goBack", OneExecutionStateStrategy.class) {
            @Override
            public void apply(EndOfTrialOopsScreenView view) {
                view.goBack();
            }
        });
    }

    @Override
    public void retry() {
        apply(new Command("retry", OneExecutionStateStrategy.class) {
            @Override
            public void apply(EndOfTrialOopsScreenView view) {
                view.retry();
            }
        });
    }

    /**
     * Queueing happens before the view check, so a call made while detached waits for the next
     * view; afterApply then lets the one-execution strategy remove goBack or retry after they run.
     */
    private void apply(Command command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EndOfTrialOopsScreenView view : views) {
            command.apply(view);
        }
        viewCommands.afterApply(command);
    }

    private abstract static class Command extends ViewCommand<EndOfTrialOopsScreenView> {
        Command(String tag, Class<? extends moxy.viewstate.strategy.StateStrategy> strategy) {
            super(tag, strategy);
        }
    }
}
