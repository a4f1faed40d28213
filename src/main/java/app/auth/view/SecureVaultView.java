package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * The backup-and-sync secure vault screen (its directions lead on only to the secure sync setup);
 * NavigationViewState2 is its view state. No screen of the first commit shows it.
 */
public interface SecureVaultView extends MvpView {
    @AddToEndSingle
    void initView();

    @OneExecution
    void navigateToSecureSyncSetupScreen();

    @OneExecution
    void navigateBack();
}
