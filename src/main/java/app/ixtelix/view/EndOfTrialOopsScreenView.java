package app.ixtelix.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The screen shown when a trial request failed: try again or go back. */
public interface EndOfTrialOopsScreenView extends MvpView {

    @AddToEndSingle
    void showScreen();

    @OneExecution
    void goBack();

    @OneExecution
    void retry();
}
