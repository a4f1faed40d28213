/*
 * Declares, for the Moxy view state to record, every call the registration presenter makes on its
 * screen. Methods marked AddToEndSingle set lasting screen state such as field text, suggestions,
 * visibility and enabling flags, and the newest call of each is replayed to a view that attaches
 * later. Methods marked OneExecution are events such as navigation, dialogs, errors and sign-in
 * launches that run once, on the next attached view if none is attached.
 */
package app.login;

import android.content.Intent;
import com.nulabinc.zxcvbn.Strength;
import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The registration screen: email and password with the strength meter and breach check, and the other ways to sign up. */
public interface RegistrationView extends MvpView {

    @OneExecution
    void showSingleSignOnSignIn(String firebaseToken, int featureType, boolean needTrialAccount);

    @OneExecution
    void showSingleSignOnSignUpScreen(String email, String firebaseToken, int featureType, int authFlowType, boolean needTrialAccount);

    /**
     * Strength is the zxcvbn library's estimate for a password, passed through to the view as
     * given.
     */
    @AddToEndSingle
    void updatePasswordStrengthScore(Strength strength);

    @AddToEndSingle
    void updateEmailField(String email);

    @OneExecution
    void showInvalidCredentialsError(String message);

    @AddToEndSingle
    void setSecondSuggestion(String suggestion);

    @OneExecution
    void showEmailFieldError(String message);

    @AddToEndSingle
    void setFirstSuggestion(String suggestion);

    @OneExecution
    void showInfoSnackBar(String message);

    @OneExecution
    void showErrorSnackBar(String message);

    @AddToEndSingle
    void setPasswordWarning(String warning);

    @OneExecution
    void showLoginScreen(String email, int featureType, boolean needSyncKeysAndPasswords);

    @AddToEndSingle
    void updateHowDoWeKnowVisibility(boolean visible);

    @OneExecution
    void makeFirebaseAuthManagerSignedOut();

    /**
     * The message is a boxed Integer, so the contract lets it be null.
     */
    @OneExecution
    void showAuthBlockedDialog(Integer message);

    @OneExecution
    void showReCaptchaError();

    /**
     * One-off, so a screen recreated after finishing is not told to finish again.
     */
    @OneExecution
    void finishWithResult(int resultCode);

    @OneExecution
    void tryToAuthenticateWithApple();

    @AddToEndSingle
    void updatePasswordViews(boolean show);

    @OneExecution
    void openHowDoWeKnowLink();

    @AddToEndSingle
    void updateRegisterButtonEnabling(boolean enabled);

    @OneExecution
    void clearPasswordInputField();

    /**
     * Kept as state although it takes no arguments, so a recreated view runs its SSO setup again.
     */
    @AddToEndSingle
    void initSSO();

    @AddToEndSingle
    void updatePasswordWarningVisibility(boolean visible);

    @OneExecution
    void makeGoogleClientSignedOut();

    @AddToEndSingle
    void showSubtitleForQuickImportRequest();

    @OneExecution
    void showFreeSuccessScreen();

    @AddToEndSingle
    void updatePasswordStrengthScoreVisibility(boolean visible);

    @AddToEndSingle
    void updateFirstSuggestionVisibility(boolean visible);

    @AddToEndSingle
    void updateHibpButtonVisibility(boolean visible);

    /**
     * A different command type from updatePasswordViews, so both stay queued and replay in the
     * order they were last called.
     */
    @AddToEndSingle
    void hidePasswordViewsBeforeAnimation();

    @AddToEndSingle
    void showSubtitleForBackUpAndSyncRequest();

    @AddToEndSingle
    void updateWhyCreateAccountSectionVisibility(boolean visible);

    @AddToEndSingle
    void updateContinueWithoutAccountVisibility(boolean visible);

    @AddToEndSingle
    void updateSecondSuggestionVisibility(boolean visible);

    @AddToEndSingle
    void initView();

    @OneExecution
    void navigateUp();

    @OneExecution
    void showNetworkError();

    @AddToEndSingle
    void updateHibpCheckingProgressVisibility(boolean visible);

    @OneExecution
    void showProgressDialog();

    @OneExecution
    void showExistingAccountDialog();

    @OneExecution
    void showHIBPCheckingError();

    @OneExecution
    void showUnexpectedError();

    @OneExecution
    void tryToAuthenticateWithGoogle();

    @OneExecution
    void hideProgressDialog();

    @OneExecution
    void startGoogleSignOnProcess(Intent data);

    @AddToEndSingle
    void updateWhyCreateAccountCardVisibility(boolean visible);

    @OneExecution
    void showThrottlingError(int seconds);

    @OneExecution
    void showTrialAccountSuccessfullyCreatedScreen();

    @OneExecution
    void showReCaptcha();

    @AddToEndSingle
    void updateInputFieldsEnabling(boolean enabled);

    @AddToEndSingle
    void showHibpCheckingSuggestion();

    @OneExecution
    void openPasswordRequirementLink();
}
