/*
 * Billing screen calls: only initView is replayed on re-attach; the site page and closing run
 * once.
 */
package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface BillingView extends MvpView {
    @OneExecution
    void openBillingSitePage(String url);

    @AddToEndSingle
    void initView();

    @OneExecution
    void closeFlow();
}
