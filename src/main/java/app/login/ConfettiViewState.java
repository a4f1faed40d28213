/*
 * Records and forwards calls for the confetti screen through Moxy's view state. Each ConfettiView
 * method wraps its arguments in a ViewCommand and gives it to viewCommands.beforeApply so the
 * command's strategy can queue it. It then calls the same method on every attached view and calls
 * afterApply. With no view attached only the queueing happens, and the command's apply method
 * replays the call when a view attaches.
 */
package app.login;

import java.util.Iterator;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ConfettiViewState extends MvpViewState<ConfettiView> implements ConfettiView {
    @Override
    public void finishWithResult(int resultCode) {
        FinishWithResultCommand command = new FinishWithResultCommand(resultCode);
        this.viewCommands.beforeApply(command);
        // hasNotView is true when no view is attached. afterApply is then skipped, which keeps
        // one-execution commands such as finishWithResult queued until a view arrives.
        if (!this.hasNotView()) {
            Iterator<ConfettiView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                ConfettiView view = iterator.next();
                view.finishWithResult(resultCode);
            }

            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void initView() {
        ConfettiInitViewCommand command = new ConfettiInitViewCommand();
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<ConfettiView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                ConfettiView view = iterator.next();
                view.initView();
            }

            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void playConfettiAnimation() {
        PlayConfettiAnimationCommand command = new PlayConfettiAnimationCommand();
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<ConfettiView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                ConfettiView view = iterator.next();
                view.playConfettiAnimation();
            }

            this.viewCommands.afterApply(command);
        }
    }

    public class PlayConfettiAnimationCommand extends ViewCommand<ConfettiView> {
        PlayConfettiAnimationCommand() {
            super("playConfettiAnimation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ConfettiView mvpView) {
            mvpView.playConfettiAnimation();
        }
    }

    /**
     * resultCode is fixed at construction, so a replay hands the view the same value that was
     * given to finishWithResult.
     */
    public class FinishWithResultCommand extends ViewCommand<ConfettiView> {
        public final int resultCode;

        FinishWithResultCommand(int resultCode) {
            super("finishWithResult", OneExecutionStateStrategy.class);
            this.resultCode = resultCode;
        }

        @Override
        public void apply(ConfettiView mvpView) {
            mvpView.finishWithResult(this.resultCode);
        }
    }

    /**
     * Unlike the other two commands, this one uses AddToEndSingleStrategy. An older init command
     * is removed when a new one is queued, and the latest stays after running, so each newly
     * attached view is initialised again by replay.
     */
    public class ConfettiInitViewCommand extends ViewCommand<ConfettiView> {
        ConfettiInitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ConfettiView mvpView) {
            mvpView.initView();
        }
    }
}
