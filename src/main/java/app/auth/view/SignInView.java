/*
 * Declares the calls a presenter makes on the sign-in view, each marked with the strategy
 * SignInViewState uses for it. Only prepareViewForSSO and showContinueWithEmailUI are
 * AddToEndSingle and are reapplied to a recreated view. Every other call, including the errors,
 * dialogs and navigation, is one-shot.
 */
package app.auth.view;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface SignInView extends StartableView {

    @OneExecution
    void finishFlowWithSuccess();

    @OneExecution
    void showSsoDomainSignInScreen(String email, int authType, boolean useSoftToken);

    @OneExecution
    void makeLogout();

    @AddToEndSingle
    void prepareViewForSSO();

    @OneExecution
    void showEnterpriseUserNotExist();

    @OneExecution
    void showInvalidPasswordError(String message);

    @OneExecution
    void showPasswordResetInstructionMessage();

    /**
     * hours is a boxed Integer, and the view state passes it through without unboxing, so a null
     * reaches the view as is.
     */
    @OneExecution
    void showLoginIsBlocked(Integer hours);

    @OneExecution
    void updateEmailField(String message);

    @OneExecution
    void showEnterpriseSsoWebView(String link);

    @OneExecution
    void showResetPasswordPopupDialog(String email);

    @OneExecution
    void showPasswordFieldError(String error);

    @OneExecution
    void showUserScheduledToDeleteDialog(String email);

    @OneExecution
    void showLogoutConfirmation();

    @OneExecution
    void showNetworkError();

    @OneExecution
    void showDataLostWarning(String email);

    /**
     * showProgressDialog and hideProgressDialog are separate one-shot calls, so if both are issued
     * while no view is attached, the next view replays both in call order.
     */
    @OneExecution
    void showProgressDialog();

    @OneExecution
    void finishFlow();

    @OneExecution
    void showUnexpectedError();

    @OneExecution
    void hideProgressDialog();

    @OneExecution
    void showRequireTwoFactorVerificationScreen(String authType, String token);

    @OneExecution
    void showEnterpriseUserNotMigrated();

    @AddToEndSingle
    void showContinueWithEmailUI(boolean animated);

    @OneExecution
    void showErrorSnackBar(String message);

    @OneExecution
    void showThrottlingError(int remainingTimeInSeconds);

    @OneExecution
    void showInvalidPassphraseError(String message);
}
