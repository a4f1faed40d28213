/*
 * Moxy view contract for moving to the secure sync setup screen or the secure vault screen, or
 * ending the flow. Only setup is kept for replay.
 */
package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface NavigationView2 extends MvpView {
    @AddToEndSingle
    void initView();

    @OneExecution
    void navigateToSecureSyncSetupScreen();

    @OneExecution
    void navigateToSecureVaultScreen();

    @OneExecution
    void finishFlow();
}
