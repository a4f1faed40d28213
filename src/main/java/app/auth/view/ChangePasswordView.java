/*
 * Declares the change-password screen's calls, each tagged with a Moxy strategy that decides
 * whether a view attaching later receives it.
 */
package app.auth.view;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface ChangePasswordView extends InitializableView2 {

    /**
     * Kept after delivery, so every reattaching screen is prepared for SSO again; the other calls
     * here are delivered once.
     */
    @AddToEndSingle
    void prepareViewForSSO();

    @OneExecution
    void showIncorrectOldPasswordError();

    @OneExecution
    void showNetworkError();

    @OneExecution
    void showIncorrectOldPassphraseError();

    @OneExecution
    void showProgressDialog();

    @OneExecution
    void showChangePasswordBlocked();

    @OneExecution
    void showChangePassphraseError();

    @OneExecution
    void showUnexpectedError();

    @OneExecution
    void clearSensitiveData();

    @OneExecution
    void hideProgressDialog();

    @OneExecution
    void showErrorSnackBar(String reason);

    @OneExecution
    void showThrottlingError(int cooldown);

    @OneExecution
    void showTwoFactorVerifyCodeScreen(String saltAuth, String encryptedAuth);

    @OneExecution
    void showChangePasswordError();

    @OneExecution
    void finishWithSuccess();
}
