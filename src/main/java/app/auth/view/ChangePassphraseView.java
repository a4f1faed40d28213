/*
 * Moxy view contract for the change-passphrase screen. Only initView is kept as the latest call
 * for a view that attaches later. Every other call, from errors and the progress dialog to
 * navigation and finishing, is delivered once and then dropped.
 */
package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The change-passphrase screen as PassphraseViewState drives it. */
public interface ChangePassphraseView extends MvpView {
    @AddToEndSingle
    void initView();

    @OneExecution
    void navigateUp();

    @OneExecution
    void showBadRequestError();

    @OneExecution
    void showEmptyTokenError();

    @OneExecution
    void showNetworkError();

    @OneExecution
    void showProgressDialog();

    @OneExecution
    void showChangePasswordBlocked();

    @OneExecution
    void showUnexpectedError();

    @OneExecution
    void hideProgressDialog();

    @OneExecution
    void showErrorSnackBar(String message);

    @OneExecution
    void showThrottlingError(int cooldown);

    @OneExecution
    void showChangePasswordError();

    @OneExecution
    void updateConfirmButtonEnabling(boolean enabled);

    @OneExecution
    void showErrorMessage(String message);

    @OneExecution
    void finishWithSuccess();
}
