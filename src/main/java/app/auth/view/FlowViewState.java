package app.auth.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for FlowControlView. Commands are queued before the view check, so calls made
 * with no view attached are replayed when one attaches.
 */
public class FlowViewState extends MvpViewState<FlowControlView> implements FlowControlView {

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (FlowControlView view : views) {
            view.initView();
        }
        viewCommands.afterApply(command);
    }

    public class InitViewCommand extends ViewCommand<FlowControlView> {

        InitViewCommand() {
            // AddToEndSingle: initView is replayed on each attach, and only the latest call is
            // kept.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(FlowControlView mvpView) {
            mvpView.initView();
        }

    }

    @Override
    public void closeFlow() {
        CloseFlowCommand command = new CloseFlowCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (FlowControlView view : views) {
            view.closeFlow();
        }
        viewCommands.afterApply(command);
    }

    public class CloseFlowCommand extends ViewCommand<FlowControlView> {

        CloseFlowCommand() {
            // closeFlow, navigateBack and navigateToChoosePlanScreen are one-shot. Once a view has
            // received one, a recreated view does not get it again. If none has received it, it
            // waits in the queue.
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowControlView mvpView) {
            mvpView.closeFlow();
        }

    }

    @Override
    public void navigateBack() {
        NavigateBackCommand command = new NavigateBackCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (FlowControlView view : views) {
            view.navigateBack();
        }
        viewCommands.afterApply(command);
    }

    public class NavigateBackCommand extends ViewCommand<FlowControlView> {

        NavigateBackCommand() {
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowControlView mvpView) {
            mvpView.navigateBack();
        }

    }

    @Override
    public void navigateToChoosePlanScreen() {
        NavigateToChoosePlanCommand command = new NavigateToChoosePlanCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (FlowControlView view : views) {
            view.navigateToChoosePlanScreen();
        }
        viewCommands.afterApply(command);
    }

    public class NavigateToChoosePlanCommand extends ViewCommand<FlowControlView> {

        NavigateToChoosePlanCommand() {
            super("navigateToChoosePlanScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowControlView mvpView) {
            mvpView.navigateToChoosePlanScreen();
        }

    }

}
