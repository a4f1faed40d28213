/*
 * Declares the login screen's view calls, which LoginViewState implements by recording each call
 * as a command and forwarding it to attached views. The annotation on each method picks the Moxy
 * strategy for its command. OneExecution calls stay queued only until a view has run them once.
 * initSSO and showLoginState, marked AddToEndSingle, keep their latest entry so that a view
 * attaching later receives it again. initView and navigateUp, which LoginViewState also overrides,
 * come from BaseView.
 */
package app.login;

import android.content.Intent;

import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface LoginView extends BaseView {

    @OneExecution
    void showSingleSignOnSignInScreen(String email, int accountType, boolean isSsoEnabled);

    @OneExecution
    void showSsoDomainSignInScreen(String domain, int accountType, boolean isSsoEnabled);

    @OneExecution
    void makeFirebaseAuthManagerSignedOut();

    /**
     * The boxed Integer lets null be passed through to the view.
     */
    @OneExecution
    void showLoginBlockedDialog(Integer lockoutSeconds);

    @OneExecution
    void tryToAuthenticateWithApple();

    @OneExecution
    void showResetPasswordDialog(String email);

    /**
     * AddToEndSingle means a newer initSSO call replaces the queued one instead of adding a second
     * entry.
     */
    @AddToEndSingle
    void initSSO();

    @OneExecution
    void showEnterpriseUserNotExist();

    @OneExecution
    void showSingleSignOnSignUpScreen(String email, String domain, int accountType, int licenseStatus, boolean isSsoEnabled);

    @OneExecution
    void makeGoogleClientSignedOut();

    @OneExecution
    void updateEmailField(String email);

    @OneExecution
    void showEnterpriseSsoWebView(String url);

    @OneExecution
    void showRegistrationScreen();

    @OneExecution
    void showInvalidCredentialsError(String email);

    @OneExecution
    void showTeamRequestSetupScreen(AuthResponseModel response);

    @OneExecution
    void showEmailFieldError(String email);

    @OneExecution
    void showNetworkError();

    @OneExecution
    void showProgressDialog();

    @OneExecution
    void showInfoSnackBar(String message);

    @OneExecution
    void showUnexpectedError();

    @OneExecution
    void tryToAuthenticateWithGoogle();

    @OneExecution
    void hideProgressDialog();

    @OneExecution
    void showRequireTwoFactorVerificationScreen(String email, String token);

    @OneExecution
    void showEnterpriseUserNotMigrated();

    @OneExecution
    void showErrorSnackBar(String message);

    @OneExecution
    void startGoogleSignOnProcess(Intent intent);

    @OneExecution
    void showThrottlingError(int retryAfterSeconds);

    @OneExecution
    void showResetPasswordLinkSuccessfullySent();

    @OneExecution
    void finishWithSuccess();

    @OneExecution
    void updateInputFieldsEnabling(boolean enabled);

    @OneExecution
    void showKeyGenerationError(String errorMessage);

    @OneExecution
    void showSignInUpgradePlanScreen(int feature);

    /**
     * Only the newest LoginState is kept for replay, and it is not removed after being shown.
     */
    @AddToEndSingle
    void showLoginState(LoginState loginState);

}
