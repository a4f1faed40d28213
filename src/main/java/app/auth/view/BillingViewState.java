/*
 * Moxy view state that sits between a presenter and its BillingView screens. Each interface method
 * wraps the call in a command, records it in the command queue, forwards it to every attached
 * view, then lets the strategy finish it. With no view attached the method stops after recording,
 * so the queue delivers the call once a view attaches. initView stays queued for replay, while
 * one-execution commands are dropped after they run.
 */
package app.auth.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class BillingViewState extends MvpViewState<BillingView> implements BillingView {

    public class OpenBillingSitePageCommand extends ViewCommand<BillingView> {
        public final String url;

        OpenBillingSitePageCommand(String url) {
            super("openBillingSitePage", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(BillingView billingView) {
            billingView.openBillingSitePage(this.url);
        }
    }

    public class CloseFlowCommand extends ViewCommand<BillingView> {
        CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(BillingView billingView) {
            billingView.closeFlow();
        }
    }

    public class InitViewCommand extends ViewCommand<BillingView> {
        InitViewCommand() {
            // Add-to-end-single removes any earlier initView entry first, so at most one is queued
            // for replay.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BillingView billingView) {
            billingView.initView();
        }
    }

    @Override
    public void openBillingSitePage(String url) {
        OpenBillingSitePageCommand openBillingSitePageCommand = new OpenBillingSitePageCommand(url);
        // Recording has to come before the view check, otherwise a page open issued while detached
        // would be lost.
        this.viewCommands.beforeApply(openBillingSitePageCommand);
        if (hasNotView()) {
            return;
        }
        for (BillingView billingView : this.views) {
            billingView.openBillingSitePage(url);
        }
        // For this one-execution command, this removes it from the queue, so a later re-attach
        // does not open the page again.
        this.viewCommands.afterApply(openBillingSitePageCommand);
    }

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        this.viewCommands.beforeApply(initViewCommand);
        if (hasNotView()) {
            return;
        }
        for (BillingView billingView : this.views) {
            billingView.initView();
        }
        this.viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void closeFlow() {
        CloseFlowCommand closeFlowCommand = new CloseFlowCommand();
        this.viewCommands.beforeApply(closeFlowCommand);
        if (hasNotView()) {
            return;
        }
        for (BillingView billingView : this.views) {
            billingView.closeFlow();
        }
        this.viewCommands.afterApply(closeFlowCommand);
    }
}
