/*
 * Every view method follows one pattern. It builds a command, hands it to
 * viewCommands.beforeApply, and stops there if no view is attached; otherwise it calls the method
 * on every attached view and then calls afterApply. Each command class carries the call's
 * arguments and names its strategy, which decides what is kept for views that attach later.
 * AddToEndSingle keeps only the latest command with that tag. OneExecution holds a command until a
 * view has run it once, then removes it.
 */
package pd;

import com.server.auditor.ssh.client.presenters.AbstractPlanOverviewPresenter;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Moxy view state for PlanOverviewView: records each call under its strategy and replays it to a view that attaches later. */
public class PlanOverviewViewState extends MvpViewState<PlanOverviewView> implements PlanOverviewView {
    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // beforeApply runs before the view check, so with no view attached the command stays
        // queued and is replayed on attach.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (PlanOverviewView view : views) {
            view.initView();
        }
        // afterApply lets the strategy prune the queue once the views have run the command.
        viewCommands.afterApply(command);
    }

    @Override
    public void showPlanPrices(AbstractPlanOverviewPresenter.PlanPrices prices) {
        ShowPlanPricesCommand command = new ShowPlanPricesCommand(prices);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (PlanOverviewView view : views) {
            view.showPlanPrices(prices);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void startPurchase(String plan) {
        StartPurchaseCommand command = new StartPurchaseCommand(plan);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (PlanOverviewView view : views) {
            view.startPurchase(plan);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void closeScreen() {
        CloseScreenCommand command = new CloseScreenCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (PlanOverviewView view : views) {
            view.closeScreen();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void navigateBackWithResult(boolean result) {
        NavigateBackWithResultCommand command = new NavigateBackWithResultCommand(result);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (PlanOverviewView view : views) {
            view.navigateBackWithResult(result);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Under AddToEndSingle, a later initView replaces the queued one, so a reattaching view gets
     * it once.
     */
    public class InitViewCommand extends ViewCommand<PlanOverviewView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PlanOverviewView mvpView) {
            mvpView.initView();
        }
    }

    public class ShowPlanPricesCommand extends ViewCommand<PlanOverviewView> {
        public final AbstractPlanOverviewPresenter.PlanPrices prices;
        ShowPlanPricesCommand(AbstractPlanOverviewPresenter.PlanPrices prices) {
            // The prices are stored in the command so that a view attaching later is replayed only
            // the latest prices.
            super("showPlanPrices", AddToEndSingleStrategy.class);
            this.prices = prices;
        }

        @Override
        public void apply(PlanOverviewView mvpView) {
            mvpView.showPlanPrices(prices);
        }
    }

    public class StartPurchaseCommand extends ViewCommand<PlanOverviewView> {
        public final String plan;
        StartPurchaseCommand(String plan) {
            // With OneExecution, a purchase start is not replayed to a view once it has run.
            super("startPurchase", OneExecutionStateStrategy.class);
            this.plan = plan;
        }

        @Override
        public void apply(PlanOverviewView mvpView) {
            mvpView.startPurchase(plan);
        }
    }

    /**
     * closeScreen likewise runs only once, so a recreated view is not closed again.
     */
    public class CloseScreenCommand extends ViewCommand<PlanOverviewView> {
        CloseScreenCommand() {
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PlanOverviewView mvpView) {
            mvpView.closeScreen();
        }
    }

    /**
     * The result is kept with the command so the navigation can still run when a view attaches, if
     * none was attached at the call.
     */
    public class NavigateBackWithResultCommand extends ViewCommand<PlanOverviewView> {
        public final boolean result;
        NavigateBackWithResultCommand(boolean result) {
            super("navigateBackWithResult", OneExecutionStateStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(PlanOverviewView mvpView) {
            mvpView.navigateBackWithResult(result);
        }
    }
}
