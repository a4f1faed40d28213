package pd;

import com.server.auditor.ssh.client.presenters.AbstractPlanOverviewPresenter;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The plan overview: the Pro plan with its prices, and the free Starter plan. */
public interface PlanOverviewView extends MvpView {
    @AddToEndSingle
    void initView();

    @AddToEndSingle
    void showPlanPrices(AbstractPlanOverviewPresenter.PlanPrices prices);

    @OneExecution
    void startPurchase(String plan);

    @OneExecution
    void closeScreen();

    @OneExecution
    void navigateBackWithResult(boolean result);
}
