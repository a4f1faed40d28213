/*
 * Implements IxteLixFlowView by turning each call into a Moxy ViewCommand, forwarding it to every
 * attached view, and letting the command queue decide what to keep. Each method follows the same
 * order: build the command, register it with beforeApply, stop if no view is attached, call each
 * view, then call afterApply. The nested command classes hold the arguments and a strategy, so the
 * queue can replay them later through apply.
 */
package app.ixtelix.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for IxteLixFlowView. Every call is recorded as a command first, so a view
 * attached later still receives it under that command's strategy.
 */
public class IxteLixFlowViewState extends MvpViewState<IxteLixFlowView> implements IxteLixFlowView {
    @Override
    public void initView(int subscription) {
        IxteLixFlowViewState.InitViewCommand command = new IxteLixFlowViewState.InitViewCommand(subscription);
        // beforeApply runs first so the command is queued even when no view is attached. Under
        // AddToEndSingleStrategy it also drops an earlier command with the same tag, keeping only
        // the latest subscription value.
        viewCommands.beforeApply(command);

        // Returning here skips afterApply and leaves the command queued for the next view that
        // attaches.
        if (hasNotView()) return;

        for (IxteLixFlowView view : views) {
            view.initView(subscription);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void closeFlow() {
        IxteLixFlowViewState.CloseFlowCommand command = new IxteLixFlowViewState.CloseFlowCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IxteLixFlowView view : views) {
            view.closeFlow();
        }
        // For OneExecutionStateStrategy, afterApply removes the command, so closeFlow reaches the
        // views once and is not replayed. If no view was attached, it waits in the queue until one
        // is.
        viewCommands.afterApply(command);
    }

    @Override
    public void playConfettiAnimation() {
        PlayConfettiAnimationCommand command = new PlayConfettiAnimationCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IxteLixFlowView view : views) {
            view.playConfettiAnimation();
        }
        viewCommands.afterApply(command);
    }


    public class InitViewCommand extends ViewCommand<IxteLixFlowView> {
        public final int subscription;

        InitViewCommand(int subscription) {
            // AddToEndSingleStrategy matches on this tag when it replaces older commands, so two
            // commands sharing a tag would replace each other.
            super("initView", AddToEndSingleStrategy.class);
            this.subscription = subscription;
        }

        @Override
        public void apply(IxteLixFlowView mvpView) {
            mvpView.initView(subscription);
        }
    }

    public class CloseFlowCommand extends ViewCommand<IxteLixFlowView> {
        CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IxteLixFlowView mvpView) {
            mvpView.closeFlow();
        }
    }

    public class PlayConfettiAnimationCommand extends ViewCommand<IxteLixFlowView> {
        PlayConfettiAnimationCommand() {
            super("playConfettiAnimation", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(IxteLixFlowView mvpView) {
            mvpView.playConfettiAnimation();
        }
    }
}
