package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * Only initView is replayed on each attach. Navigation and close calls are delivered once.
 */
public interface DeactivationFlowView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void navigateToRequestExtensionScreen();

    @OneExecution
    void navigateToProSuccessfullyDeactivatedScreen();

    @OneExecution
    void closeFlow();

    @OneExecution
    void navigateBack();
}
