/*
 * Turns each DateFlowView call into a Moxy command, queues it with viewCommands.beforeApply, and
 * forwards it to every attached view. When no view is attached it returns before afterApply, so
 * the command waits for the next one. InitViewCommand uses AddToEndSingleStrategy and is replayed
 * with its date on each attach; closeFlow and playConfettiAnimation are one-shot and dropped once
 * delivered.
 */
package app.auth.view;

import java.util.Calendar;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class DateFlowViewState extends MvpViewState<DateFlowView> implements DateFlowView {

    @Override
    public void initView(Calendar date) {
        // The command holds the Calendar object passed in, not a copy, so changes made to it later
        // show up when the command is replayed.
        InitViewCommand command = new InitViewCommand(date);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (DateFlowView v : views) {
            v.initView(date);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void closeFlow() {
        CloseFlowCommand command = new CloseFlowCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (DateFlowView v : views) {
            v.closeFlow();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void playConfettiAnimation() {
        // Confetti requested while detached is queued and plays once on the next attach, not on
        // later ones.
        PlayConfettiAnimationCommand command = new PlayConfettiAnimationCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (DateFlowView v : views) {
            v.playConfettiAnimation();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Command
     */
    public class InitViewCommand extends ViewCommand<DateFlowView> {
        public final Calendar date;

        InitViewCommand(Calendar date) {
            super("initView", AddToEndSingleStrategy.class);
            this.date = date;
        }

        @Override
        public void apply(DateFlowView view) {
            view.initView(date);
        }
    }

    /**
     * Command
     */
    public class CloseFlowCommand extends ViewCommand<DateFlowView> {

        CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DateFlowView view) {
            view.closeFlow();
        }
    }

    /**
     * Command
     */
    public class PlayConfettiAnimationCommand extends ViewCommand<DateFlowView> {

        PlayConfettiAnimationCommand() {
            super("playConfettiAnimation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DateFlowView view) {
            view.playConfettiAnimation();
        }
    }
}
