/*
 * Moxy view state that sits between a presenter and its InitCloseView views. Each call wraps
 * itself in a command, hands it to the command queue, forwards it to every attached view, then
 * lets the queue apply the command's strategy.
 */
package app.auth.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class InitCloseViewState extends MvpViewState<InitCloseView>
        implements InitCloseView {

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        // The command is queued before the view check, so that with no view attached it waits and
        // is replayed when a view attaches.
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) {
            return;
        }

        for (InitCloseView view : views) {
            view.initView();
        }

        // Lets the strategy act after delivery; for the one-execution close command, this drops it
        // so it is not replayed.
        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void closeFlow() {
        CloseFlowCommand closeFlowCommand = new CloseFlowCommand();
        viewCommands.beforeApply(closeFlowCommand);

        if (hasNotView()) {
            return;
        }

        for (InitCloseView view : views) {
            view.closeFlow();
        }

        viewCommands.afterApply(closeFlowCommand);
    }

    public class InitViewCommand extends ViewCommand<InitCloseView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InitCloseView view) {
            view.initView();
        }
    }

    public class CloseFlowCommand extends ViewCommand<InitCloseView> {
        CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(InitCloseView view) {
            view.closeFlow();
        }
    }
}
