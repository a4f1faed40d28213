/*
 * Flow-level commands: initView is kept and replayed on attach, while navigation, closing and
 * opening the site are one-shot and delivered once.
 */
package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface SupportFlowView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void navigateToChoosePlanScreen();

    @OneExecution
    void closeFlow();

    @OneExecution
    void openSupportSitePage();

}
