/*
 * Declares view calls where only showInitialView is kept for replay; the loading, keyboard and
 * save-button calls run once.
 */
package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface AccessView extends MvpView {

    @AddToEndSingle
    void showInitialView();

    @OneExecution
    void showLoading();

    @OneExecution
    void hideKeyboard();

    @OneExecution
    void showSaveButton();

}
