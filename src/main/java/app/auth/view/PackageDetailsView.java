/*
 * Declares the commands a presenter sends to the package details screen: loading, retry, team and
 * personal lists, delete confirmation, save state and messages. Only initView is kept for replay
 * to a re-attached view; every other command runs once and is dropped.
 */
package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface PackageDetailsView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void showEmptyState();

    @OneExecution
    void showSaveSuccess();

    @OneExecution
    void showLoadingIndicator();

    @OneExecution
    void setSaveEnabled(boolean isEnabled);

    @OneExecution
    void showRetryButton();

    @OneExecution
    void hideRetryButton();

    @OneExecution
    void showTeamList();

    @OneExecution
    void hideTeamList();

    @OneExecution
    void showPersonalList();

    @OneExecution
    void closeScreen();

    @OneExecution
    void showDeleteConfirm();

    @OneExecution
    void hideDeleteConfirm();

    @OneExecution
    void showMessage(String message);
}
