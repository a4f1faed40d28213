/*
 * Implements the connection flow view by wrapping each call in one shared Command class, with the
 * strategy its interface annotation names. Each command then goes through apply: it is queued in
 * viewCommands, run on every attached view, and marked as applied. Showing a step and closing use
 * OneExecutionStateStrategy, so they reach a view once.
 */
package views;

import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Hand-written view state that records each command and forwards it to every attached view. */
public class NewConnectionFlowViewState extends MvpViewState<NewConnectionFlowView> implements NewConnectionFlowView {

    @Override
    public void setPendingEvent(NewConnectionFlowDialog.ConnectionDialogEvent event) {
        // event is captured by the lambda, so a replay to a later view gets the event of this
        // call.
        apply(new Command("setPendingEvent", AddToEndSingleStrategy.class, view -> view.setPendingEvent(event)));
    }

    @Override
    public void showEvent(NewConnectionFlowDialog.ConnectionDialogEvent event) {
        apply(new Command("showEvent", OneExecutionStateStrategy.class, view -> view.showEvent(event)));
    }

    @Override
    public void setLoading(boolean isLoading) {
        apply(new Command("setLoading", AddToEndSingleStrategy.class, view -> view.setLoading(isLoading)));
    }

    @Override
    public void close() {
        apply(new Command("close", OneExecutionStateStrategy.class, NewConnectionFlowView::close));
    }

    private void apply(Command command) {
        // Recorded first, so with no view attached the command waits until one attaches.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        // afterApply comes after every view has run the command, and for one-execution commands it
        // drops them from the queue.
        for (NewConnectionFlowView view : views) {
            command.apply(view);
        }
        viewCommands.afterApply(command);
    }

    private interface Call {
        void on(NewConnectionFlowView view);
    }

    /**
     * Every call here shares this class. Tag and strategy come from the caller, and apply runs the
     * stored call.
     */
    private static final class Command extends ViewCommand<NewConnectionFlowView> {
        private final Call call;

        Command(String tag, Class<? extends moxy.viewstate.strategy.StateStrategy> strategy, Call call) {
            super(tag, strategy);
            this.call = call;
        }

        @Override
        public void apply(NewConnectionFlowView view) {
            call.on(view);
        }
    }
}
