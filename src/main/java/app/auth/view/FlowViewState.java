/*
 * Moxy view state for FlowControlView. Each of its four calls builds a command, hands it to
 * viewCommands to queue under the command's strategy, calls every attached view directly, and then
 * lets the strategy settle the queue. The nested commands are used only when a view attaches
 * later, when Moxy replays the queued ones through apply. showStart stays in state after delivery,
 * while showCloseFlow, finish and reset are dropped once a view has run them.
 */
package app.auth.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class FlowViewState extends MvpViewState<FlowControlView> implements FlowControlView {

    @Override
    public void showStart() {
        InitViewCommand command = new InitViewCommand();
        // beforeApply has to run before the view check so the command is recorded even when no
        // view is attached; under AddToEndSingle it also removes an earlier queued showStart
        // before appending this one.
        viewCommands.beforeApply(command);
        // Returning here skips afterApply, so the strategy never gets to prune the command and it
        // reaches the next view that attaches.
        if (hasNotView()) {
            return;
        }
        for (FlowControlView view : views) {
            view.showStart();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Named InitViewCommand but carries showStart; apply is the replay path that calls showStart
     * on a newly attached view.
     */
    public class InitViewCommand extends ViewCommand<FlowControlView> {

        InitViewCommand() {
            // AddToEndSingle: showStart is replayed on each attach, and only the latest call is
            // kept.
            super("showStart", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(FlowControlView mvpView) {
            mvpView.showStart();
        }

    }

    @Override
    public void showCloseFlow() {
        CloseFlowCommand command = new CloseFlowCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (FlowControlView view : views) {
            view.showCloseFlow();
        }
        // afterApply removes the one-shot command here, after every attached view has already run
        // it directly.
        viewCommands.afterApply(command);
    }

    public class CloseFlowCommand extends ViewCommand<FlowControlView> {

        CloseFlowCommand() {
            // showCloseFlow, finish and reset are one-shot. Once a view has
            // received one, a recreated view does not get it again. If none has received it, it
            // waits in the queue.
            super("showCloseFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowControlView mvpView) {
            mvpView.showCloseFlow();
        }

    }

    @Override
    public void finish() {
        NavigateBackCommand command = new NavigateBackCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (FlowControlView view : views) {
            view.finish();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays finish on a view that attaches while this command is still queued, then is dropped
     * like CloseFlowCommand.
     */
    public class NavigateBackCommand extends ViewCommand<FlowControlView> {

        NavigateBackCommand() {
            super("finish", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowControlView mvpView) {
            mvpView.finish();
        }

    }

    @Override
    public void reset() {
        NavigateToChoosePlanCommand command = new NavigateToChoosePlanCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (FlowControlView view : views) {
            view.reset();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays reset; like the other one-shot commands here it holds no arguments, so every queued
     * copy makes the same call.
     */
    public class NavigateToChoosePlanCommand extends ViewCommand<FlowControlView> {

        NavigateToChoosePlanCommand() {
            super("reset", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowControlView mvpView) {
            mvpView.reset();
        }

    }

}
