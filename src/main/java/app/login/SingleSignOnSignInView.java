/*
 * Declares the screen commands a presenter issues during the passphrase step of single sign-on
 * sign-in, and picks for each one how Moxy's state layer keeps it. Persistent screen setup and
 * enabling flags use one strategy. Dialogs, errors, navigation and the final result use the other,
 * since each should happen only once.
 */
package app.login;

import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The passphrase step of single sign-on sign-in. */
public interface SingleSignOnSignInView extends MvpView {
    /**
     * AddToEndSingle keeps only the latest call of each such method, so a view that attaches later
     * sees the current state rather than every past update.
     */
    @AddToEndSingle
    void initActionBar();

    @AddToEndSingle
    void initView();

    @AddToEndSingle
    void updateContinueButtonEnabling(boolean isButtonEnabled);

    @AddToEndSingle
    void updateInputFieldsEnabling(boolean isVisible);

    @AddToEndSingle
    void updateHintVisibility(boolean isVisible);

    /**
     * OneExecution calls run once on a view and then leave the queue; a call made while no view is
     * attached waits and runs on the next one.
     */
    @OneExecution
    void showResetPasswordDialog(String email);

    @OneExecution
    void navigateToTeamSetupRequestScreen(AuthResponseModel authResponseModel);

    @OneExecution
    void showTwoFactorVerifyCodeScreen(String email, String encodedPasswordHex, String password2fa, String token2fa);

    @OneExecution
    void showPassphraseError(String message);

    @OneExecution
    void showInvalidPassphraseError(String message);

    @OneExecution
    void showErrorSnackBar(String message);

    @OneExecution
    void showKeyGenerationError(String message);

    @OneExecution
    void showSignInIsBlockedDialog(Integer errorCode);

    @OneExecution
    void showPasswordResetInstructionMessage();

    @OneExecution
    void showNetworkError();

    @OneExecution
    void showUnexpectedError();

    @OneExecution
    void showProgressDialog();

    @OneExecution
    void hideProgressDialog();

    @OneExecution
    void navigateUp();

    @OneExecution
    void finishFlowWithResult(int resultCode);

}
