/*
 * Implements SelectionView the same way as the other hand-written states here. Each call becomes
 * an anonymous ViewCommand, and apply queues it and, when views are attached, runs it on each and
 * marks it applied. Only initView uses AddToEndSingleStrategy and remains queued for later views.
 * showItems, closeFlow, showLoading and showSelectedItem are one-execution, so each reaches a view
 * once and a view attaching afterwards does not get it again.
 */
package views;

import app.auth.view.SelectionView;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Sends each SelectionView call (the expired team owner screen) to the attached views and queues it for views that attach later, by
 * the strategy its annotation names (as TeamSetupRequestViewState does).
 */
public class SelectionViewState extends MvpViewState<SelectionView> implements SelectionView {
    /**
     * afterApply is reached only once a view has run the command, so calls made with no view
     * attached wait in the queue.
     */
    private void apply(ViewCommand<SelectionView> command) {
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            for (SelectionView view : this.views) {
                command.apply(view);
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void showItems(String value) {
        apply(new ViewCommand<SelectionView>("showItems", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SelectionView view) {
                view.showItems(value);
            }
        });
    }

    @Override
    public void initView() {
        apply(new ViewCommand<SelectionView>("initView", AddToEndSingleStrategy.class) {
            @Override
            public void apply(SelectionView view) {
                view.initView();
            }
        });
    }

    @Override
    public void closeFlow() {
        apply(new ViewCommand<SelectionView>("closeFlow", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SelectionView view) {
                view.closeFlow();
            }
        });
    }

    @Override
    public void showLoading() {
        apply(new ViewCommand<SelectionView>("showLoading", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SelectionView view) {
                view.showLoading();
            }
        });
    }

    /**
     * item is captured per call. Two selections made while no view is attached are both replayed
     * in order, because one-execution commands are not merged.
     */
    @Override
    public void showSelectedItem(String item) {
        apply(new ViewCommand<SelectionView>("showSelectedItem", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SelectionView view) {
                view.showSelectedItem(item);
            }
        });
    }
}
