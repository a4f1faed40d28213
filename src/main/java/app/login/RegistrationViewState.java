/*
 * Implements RegistrationView as a Moxy view state. Every method wraps its arguments in its own
 * ViewCommand subclass, hands it to viewCommands.beforeApply, returns early while no view is
 * attached, otherwise calls the same method on each attached view, and ends with afterApply. The
 * strategy passed to each command's constructor decides what the queue keeps. With
 * AddToEndSingleStrategy, beforeApply drops any earlier command of the same class and appends the
 * new one, and afterApply leaves it queued. With OneExecutionStateStrategy the command is appended
 * and afterApply removes it once it has run.
 */
package app.login;

import android.content.Intent;
import com.nulabinc.zxcvbn.Strength;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Queues each RegistrationView call so that a view attaching later still receives it. Screen state keeps its latest call per method; one-off actions (navigation, dialogs, snackbars) run once, on the next attached view.
 */
public class RegistrationViewState extends MvpViewState<RegistrationView> implements RegistrationView {

    /**
     * Carries the sign-on token, feature type and trial flag captured at call time, so a view that
     * attaches later opens sign-on with these exact values. The fields are public and final, so
     * the queued command can be read but not changed.
     */
    public class ShowSingleSignOnSignInCommand extends ViewCommand<RegistrationView> {
        public final String firebaseToken;
        public final int featureType;
        public final boolean needTrialAccount;

        ShowSingleSignOnSignInCommand(String firebaseToken, int featureType, boolean needTrialAccount) {
            // The tag is the interface method's name. The one-execution strategy makes this a
            // one-off: it is appended on each call and removed after it runs, so a view recreated
            // afterwards does not open sign-on a second time.
            super("showSingleSignOnSignIn", OneExecutionStateStrategy.class);
            this.firebaseToken = firebaseToken;
            this.featureType = featureType;
            this.needTrialAccount = needTrialAccount;
        }

        /**
         * apply is what the queue runs when replaying to a newly attached view; it reads the
         * stored fields, so the replay uses the call's original arguments.
         */
        @Override
        public void apply(RegistrationView view) {
            view.showSingleSignOnSignIn(this.firebaseToken, this.featureType, this.needTrialAccount);
        }
    }

    @Override
    public void showSingleSignOnSignIn(String firebaseToken, int featureType, boolean needTrialAccount) {
        ShowSingleSignOnSignInCommand command = new ShowSingleSignOnSignInCommand(firebaseToken, featureType, needTrialAccount);
        // Queueing comes first and does not depend on a view, so a call made between a view's
        // detach and the next attach is kept for that next view.
        this.viewCommands.beforeApply(command);
        // Returning here skips afterApply, so the one-off command is not removed yet; it runs, and
        // is then removed, when a view attaches.
        if (hasNotView()) {
            return;
        }
        // The loop calls the view method with the original arguments instead of command.apply;
        // both reach the same call, since apply passes fields set from these arguments.
        for (RegistrationView view : this.views) {
            view.showSingleSignOnSignIn(firebaseToken, featureType, needTrialAccount);
        }
        // For this one-off command afterApply deletes it from the queue; without it the command
        // would stay queued and each later attach would open sign-on again.
        this.viewCommands.afterApply(command);
    }

    /**
     * Adds the email and auth flow type to the sign-on values. All five are fixed when the command
     * is built, so a replay sends the sign-up screen the values from the original call, not
     * whatever the presenter holds by then.
     */
    public class ShowSingleSignOnSignUpScreenCommand extends ViewCommand<RegistrationView> {
        public final String email;
        public final String firebaseToken;
        public final int featureType;
        public final int authFlowType;
        public final boolean needTrialAccount;

        ShowSingleSignOnSignUpScreenCommand(String email, String firebaseToken, int featureType, int authFlowType, boolean needTrialAccount) {
            super("showSingleSignOnSignUpScreen", OneExecutionStateStrategy.class);
            this.email = email;
            this.firebaseToken = firebaseToken;
            this.featureType = featureType;
            this.authFlowType = authFlowType;
            this.needTrialAccount = needTrialAccount;
        }

        @Override
        public void apply(RegistrationView view) {
            view.showSingleSignOnSignUpScreen(this.email, this.firebaseToken, this.featureType, this.authFlowType, this.needTrialAccount);
        }
    }

    @Override
    public void showSingleSignOnSignUpScreen(String email, String firebaseToken, int featureType, int authFlowType, boolean needTrialAccount) {
        ShowSingleSignOnSignUpScreenCommand command = new ShowSingleSignOnSignUpScreenCommand(email, firebaseToken, featureType, authFlowType, needTrialAccount);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showSingleSignOnSignUpScreen(email, firebaseToken, featureType, authFlowType, needTrialAccount);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Password strength is screen state: if the presenter reports scores for "a", "ab" and "abc"
     * while detached, add-to-end-single leaves only the "abc" command queued, so a new view
     * receives the latest strength once instead of three times.
     */
    public class UpdatePasswordStrengthScoreCommand extends ViewCommand<RegistrationView> {
        public final Strength strength;

        UpdatePasswordStrengthScoreCommand(Strength strength) {
            super("updatePasswordStrengthScore", AddToEndSingleStrategy.class);
            this.strength = strength;
        }

        @Override
        public void apply(RegistrationView view) {
            view.updatePasswordStrengthScore(this.strength);
        }
    }

    @Override
    public void updatePasswordStrengthScore(Strength strength) {
        UpdatePasswordStrengthScoreCommand command = new UpdatePasswordStrengthScoreCommand(strength);
        this.viewCommands.beforeApply(command);
        // Returning early leaves the command queued. Unlike a one-off command, this strategy's
        // afterApply does not remove it, so it is also replayed to views that attach after it has
        // run.
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.updatePasswordStrengthScore(strength);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Keeps the email string exactly as the presenter passed it; because a later updateEmailField
     * evicts this command, a recreated view receives only the last email set.
     */
    public class UpdateEmailFieldCommand extends ViewCommand<RegistrationView> {
        public final String email;

        UpdateEmailFieldCommand(String email) {
            super("updateEmailField", AddToEndSingleStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(RegistrationView view) {
            view.updateEmailField(this.email);
        }
    }

    @Override
    public void updateEmailField(String email) {
        UpdateEmailFieldCommand command = new UpdateEmailFieldCommand(email);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.updateEmailField(email);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Error messages are events, so this uses the one-execution strategy. A message already shown
     * is not shown again when the view is recreated, while one sent with no view attached still
     * appears on the next attach.
     */
    public class ShowInvalidCredentialsErrorCommand extends ViewCommand<RegistrationView> {
        public final String message;

        ShowInvalidCredentialsErrorCommand(String message) {
            super("showInvalidCredentialsError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(RegistrationView view) {
            view.showInvalidCredentialsError(this.message);
        }
    }

    @Override
    public void showInvalidCredentialsError(String message) {
        ShowInvalidCredentialsErrorCommand command = new ShowInvalidCredentialsErrorCommand(message);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showInvalidCredentialsError(message);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Each suggestion slot has its own command class, and add-to-end-single evicts only commands
     * of the same class, so setting the first suggestion never removes the queued second one and a
     * new view receives both texts.
     */
    public class SetSecondSuggestionCommand extends ViewCommand<RegistrationView> {
        public final String suggestion;

        SetSecondSuggestionCommand(String suggestion) {
            super("setSecondSuggestion", AddToEndSingleStrategy.class);
            this.suggestion = suggestion;
        }

        @Override
        public void apply(RegistrationView view) {
            view.setSecondSuggestion(this.suggestion);
        }
    }

    @Override
    public void setSecondSuggestion(String suggestion) {
        SetSecondSuggestionCommand command = new SetSecondSuggestionCommand(suggestion);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.setSecondSuggestion(suggestion);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * A field error is one-off like the other error commands: with no view attached, two calls
     * queue two commands, and both run on attach in the order they were made.
     */
    public class ShowEmailFieldErrorCommand extends ViewCommand<RegistrationView> {
        public final String message;

        ShowEmailFieldErrorCommand(String message) {
            super("showEmailFieldError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(RegistrationView view) {
            view.showEmailFieldError(this.message);
        }
    }

    @Override
    public void showEmailFieldError(String message) {
        ShowEmailFieldErrorCommand command = new ShowEmailFieldErrorCommand(message);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showEmailFieldError(message);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Text for the first suggestion slot. Its visibility is a separate command, so after
     * setFirstSuggestion and then updateFirstSuggestionVisibility(false), both stay queued and a
     * new view gets the text and then the hide.
     */
    public class SetFirstSuggestionCommand extends ViewCommand<RegistrationView> {
        public final String suggestion;

        SetFirstSuggestionCommand(String suggestion) {
            super("setFirstSuggestion", AddToEndSingleStrategy.class);
            this.suggestion = suggestion;
        }

        @Override
        public void apply(RegistrationView view) {
            view.setFirstSuggestion(this.suggestion);
        }
    }

    @Override
    public void setFirstSuggestion(String suggestion) {
        SetFirstSuggestionCommand command = new SetFirstSuggestionCommand(suggestion);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.setFirstSuggestion(suggestion);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Snackbars run once. Two info messages sent while detached queue as two commands and both are
     * shown when a view attaches, because the one-execution strategy appends without replacing.
     */
    public class ShowInfoSnackBarCommand extends ViewCommand<RegistrationView> {
        public final String message;

        ShowInfoSnackBarCommand(String message) {
            super("showInfoSnackBar", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(RegistrationView view) {
            view.showInfoSnackBar(this.message);
        }
    }

    @Override
    public void showInfoSnackBar(String message) {
        ShowInfoSnackBarCommand command = new ShowInfoSnackBarCommand(message);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showInfoSnackBar(message);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Error snackbars are a separate class from info snackbars, so the two kinds queue
     * independently and keep their call order among all queued commands.
     */
    public class ShowErrorSnackBarCommand extends ViewCommand<RegistrationView> {
        public final String message;

        ShowErrorSnackBarCommand(String message) {
            super("showErrorSnackBar", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(RegistrationView view) {
            view.showErrorSnackBar(this.message);
        }
    }

    @Override
    public void showErrorSnackBar(String message) {
        ShowErrorSnackBarCommand command = new ShowErrorSnackBarCommand(message);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showErrorSnackBar(message);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The warning text is state: only the newest setPasswordWarning survives in the queue, while
     * its visibility is set by the separate updatePasswordWarningVisibility command.
     */
    public class SetPasswordWarningCommand extends ViewCommand<RegistrationView> {
        public final String warning;

        SetPasswordWarningCommand(String warning) {
            super("setPasswordWarning", AddToEndSingleStrategy.class);
            this.warning = warning;
        }

        @Override
        public void apply(RegistrationView view) {
            view.setPasswordWarning(this.warning);
        }
    }

    @Override
    public void setPasswordWarning(String warning) {
        SetPasswordWarningCommand command = new SetPasswordWarningCommand(warning);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.setPasswordWarning(warning);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Navigation to sign-in with the email and sync flag from the call. As a one-off it runs on
     * one attached view and is removed afterwards, so a view recreated later is not sent to
     * sign-in again.
     */
    public class ShowLoginScreenCommand extends ViewCommand<RegistrationView> {
        public final String email;
        public final int featureType;
        public final boolean needSyncKeysAndPasswords;

        ShowLoginScreenCommand(String email, int featureType, boolean needSyncKeysAndPasswords) {
            super("showLoginScreen", OneExecutionStateStrategy.class);
            this.email = email;
            this.featureType = featureType;
            this.needSyncKeysAndPasswords = needSyncKeysAndPasswords;
        }

        @Override
        public void apply(RegistrationView view) {
            view.showLoginScreen(this.email, this.featureType, this.needSyncKeysAndPasswords);
        }
    }

    @Override
    public void showLoginScreen(String email, int featureType, boolean needSyncKeysAndPasswords) {
        ShowLoginScreenCommand command = new ShowLoginScreenCommand(email, featureType, needSyncKeysAndPasswords);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showLoginScreen(email, featureType, needSyncKeysAndPasswords);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Visibility flags are kept as state; with add-to-end-single, the sequence true then false
     * leaves just the false command, so a new view starts with the element hidden.
     */
    public class UpdateHowDoWeKnowVisibilityCommand extends ViewCommand<RegistrationView> {
        public final boolean visible;

        UpdateHowDoWeKnowVisibilityCommand(boolean visible) {
            super("updateHowDoWeKnowVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(RegistrationView view) {
            view.updateHowDoWeKnowVisibility(this.visible);
        }
    }

    @Override
    public void updateHowDoWeKnowVisibility(boolean visible) {
        UpdateHowDoWeKnowVisibilityCommand command = new UpdateHowDoWeKnowVisibilityCommand(visible);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.updateHowDoWeKnowVisibility(visible);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * With no arguments, the command only records that sign-out was asked for; as a one-off it
     * runs once and leaves the queue, so a recreated view does not sign out again.
     */
    public class MakeFirebaseAuthManagerSignedOutCommand extends ViewCommand<RegistrationView> {
        MakeFirebaseAuthManagerSignedOutCommand() {
            super("makeFirebaseAuthManagerSignedOut", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.makeFirebaseAuthManagerSignedOut();
        }
    }

    @Override
    public void makeFirebaseAuthManagerSignedOut() {
        MakeFirebaseAuthManagerSignedOutCommand command = new MakeFirebaseAuthManagerSignedOutCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.makeFirebaseAuthManagerSignedOut();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The message is kept as a boxed Integer exactly as passed, null included, and forwarded
     * unchanged to the view.
     */
    public class ShowAuthBlockedDialogCommand extends ViewCommand<RegistrationView> {
        public final Integer message;

        ShowAuthBlockedDialogCommand(Integer message) {
            super("showAuthBlockedDialog", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(RegistrationView view) {
            view.showAuthBlockedDialog(this.message);
        }
    }

    @Override
    public void showAuthBlockedDialog(Integer message) {
        ShowAuthBlockedDialogCommand command = new ShowAuthBlockedDialogCommand(message);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showAuthBlockedDialog(message);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * No arguments and one-off: each call adds one command, and each runs once, on the view
     * present then or on the next one to attach.
     */
    public class ShowReCaptchaErrorCommand extends ViewCommand<RegistrationView> {
        ShowReCaptchaErrorCommand() {
            super("showReCaptchaError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.showReCaptchaError();
        }
    }

    @Override
    public void showReCaptchaError() {
        ShowReCaptchaErrorCommand command = new ShowReCaptchaErrorCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showReCaptchaError();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The result code is fixed when the command is built; as a one-off, finishing happens once and
     * a later attach does not finish the screen again.
     */
    public class FinishWithResultCommand extends ViewCommand<RegistrationView> {
        public final int resultCode;

        FinishWithResultCommand(int resultCode) {
            super("finishWithResult", OneExecutionStateStrategy.class);
            this.resultCode = resultCode;
        }

        @Override
        public void apply(RegistrationView view) {
            view.finishWithResult(this.resultCode);
        }
    }

    @Override
    public void finishWithResult(int resultCode) {
        FinishWithResultCommand command = new FinishWithResultCommand(resultCode);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.finishWithResult(resultCode);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Starts Apple sign-in on the view. Because it is one-off, a sign-in launched before the view
     * was recreated is not launched a second time by the replay.
     */
    public class TryToAuthenticateWithAppleCommand extends ViewCommand<RegistrationView> {
        TryToAuthenticateWithAppleCommand() {
            super("tryToAuthenticateWithApple", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.tryToAuthenticateWithApple();
        }
    }

    @Override
    public void tryToAuthenticateWithApple() {
        TryToAuthenticateWithAppleCommand command = new TryToAuthenticateWithAppleCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.tryToAuthenticateWithApple();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Holds the show flag for the password views, and only the most recent decision is replayed.
     * It is a different class from hidePasswordViewsBeforeAnimation, so both can sit in the queue
     * and replay in the order of their latest calls.
     */
    public class UpdatePasswordViewsCommand extends ViewCommand<RegistrationView> {
        public final boolean show;

        UpdatePasswordViewsCommand(boolean show) {
            super("updatePasswordViews", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void apply(RegistrationView view) {
            view.updatePasswordViews(this.show);
        }
    }

    @Override
    public void updatePasswordViews(boolean show) {
        UpdatePasswordViewsCommand command = new UpdatePasswordViewsCommand(show);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.updatePasswordViews(show);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Opening a link is an event, so it is one-off: the link opens once and is not opened again
     * when the screen is recreated.
     */
    public class OpenHowDoWeKnowLinkCommand extends ViewCommand<RegistrationView> {
        OpenHowDoWeKnowLinkCommand() {
            super("openHowDoWeKnowLink", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.openHowDoWeKnowLink();
        }
    }

    @Override
    public void openHowDoWeKnowLink() {
        OpenHowDoWeKnowLinkCommand command = new OpenHowDoWeKnowLinkCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.openHowDoWeKnowLink();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Button enabling is state: if the presenter enables and then disables the button while
     * detached, only the disable command remains, and a new view receives
     * updateRegisterButtonEnabling(false) once.
     */
    public class UpdateRegisterButtonEnablingCommand extends ViewCommand<RegistrationView> {
        public final boolean enabled;

        UpdateRegisterButtonEnablingCommand(boolean enabled) {
            super("updateRegisterButtonEnabling", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(RegistrationView view) {
            view.updateRegisterButtonEnabling(this.enabled);
        }
    }

    @Override
    public void updateRegisterButtonEnabling(boolean enabled) {
        UpdateRegisterButtonEnablingCommand command = new UpdateRegisterButtonEnablingCommand(enabled);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.updateRegisterButtonEnabling(enabled);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Clearing is one-off, so it empties the field on the view present at the time, or on the next
     * one to attach, and is not repeated after that.
     */
    public class ClearPasswordInputFieldCommand extends ViewCommand<RegistrationView> {
        ClearPasswordInputFieldCommand() {
            super("clearPasswordInputField", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.clearPasswordInputField();
        }
    }

    @Override
    public void clearPasswordInputField() {
        ClearPasswordInputFieldCommand command = new ClearPasswordInputFieldCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.clearPasswordInputField();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * SSO setup is kept as state even with no arguments: the newest call stays queued, so each
     * view that attaches, including a recreated one, runs initSSO once.
     */
    public class InitSSOCommand extends ViewCommand<RegistrationView> {
        InitSSOCommand() {
            super("initSSO", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.initSSO();
        }
    }

    @Override
    public void initSSO() {
        InitSSOCommand command = new InitSSOCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.initSSO();
        }
        this.viewCommands.afterApply(command);
    }

    public class UpdatePasswordWarningVisibilityCommand extends ViewCommand<RegistrationView> {
        public final boolean visible;

        UpdatePasswordWarningVisibilityCommand(boolean visible) {
            super("updatePasswordWarningVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(RegistrationView view) {
            view.updatePasswordWarningVisibility(this.visible);
        }
    }

    @Override
    public void updatePasswordWarningVisibility(boolean visible) {
        UpdatePasswordWarningVisibilityCommand command = new UpdatePasswordWarningVisibilityCommand(visible);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.updatePasswordWarningVisibility(visible);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Google client sign-out is one-off and argument-free like the other sign-out command, and is
     * removed from the queue after it runs.
     */
    public class MakeGoogleClientSignedOutCommand extends ViewCommand<RegistrationView> {
        MakeGoogleClientSignedOutCommand() {
            super("makeGoogleClientSignedOut", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.makeGoogleClientSignedOut();
        }
    }

    @Override
    public void makeGoogleClientSignedOut() {
        MakeGoogleClientSignedOutCommand command = new MakeGoogleClientSignedOutCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.makeGoogleClientSignedOut();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The subtitle is state, but the quick-import and back-up subtitles are separate classes, so
     * calling one does not evict the other; if both were called, a new view receives both, ordered
     * by their latest calls.
     */
    public class ShowSubtitleForQuickImportRequestCommand extends ViewCommand<RegistrationView> {
        ShowSubtitleForQuickImportRequestCommand() {
            super("showSubtitleForQuickImportRequest", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.showSubtitleForQuickImportRequest();
        }
    }

    @Override
    public void showSubtitleForQuickImportRequest() {
        ShowSubtitleForQuickImportRequestCommand command = new ShowSubtitleForQuickImportRequestCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showSubtitleForQuickImportRequest();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Showing the free success screen is navigation and therefore one-off; a replay after
     * recreation does not show it again.
     */
    public class ShowFreeSuccessScreenCommand extends ViewCommand<RegistrationView> {
        ShowFreeSuccessScreenCommand() {
            super("showFreeSuccessScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.showFreeSuccessScreen();
        }
    }

    @Override
    public void showFreeSuccessScreen() {
        ShowFreeSuccessScreenCommand command = new ShowFreeSuccessScreenCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showFreeSuccessScreen();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Strength meter visibility is separate from the score: hiding the meter does not evict the
     * queued score, so a new view gets the last score and the last visibility, ordered by when
     * each was last called.
     */
    public class UpdatePasswordStrengthScoreVisibilityCommand extends ViewCommand<RegistrationView> {
        public final boolean visible;

        UpdatePasswordStrengthScoreVisibilityCommand(boolean visible) {
            super("updatePasswordStrengthScoreVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(RegistrationView view) {
            view.updatePasswordStrengthScoreVisibility(this.visible);
        }
    }

    @Override
    public void updatePasswordStrengthScoreVisibility(boolean visible) {
        UpdatePasswordStrengthScoreVisibilityCommand command = new UpdatePasswordStrengthScoreVisibilityCommand(visible);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.updatePasswordStrengthScoreVisibility(visible);
        }
        this.viewCommands.afterApply(command);
    }

    public class UpdateFirstSuggestionVisibilityCommand extends ViewCommand<RegistrationView> {
        public final boolean visible;

        UpdateFirstSuggestionVisibilityCommand(boolean visible) {
            super("updateFirstSuggestionVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(RegistrationView view) {
            view.updateFirstSuggestionVisibility(this.visible);
        }
    }

    @Override
    public void updateFirstSuggestionVisibility(boolean visible) {
        UpdateFirstSuggestionVisibilityCommand command = new UpdateFirstSuggestionVisibilityCommand(visible);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.updateFirstSuggestionVisibility(visible);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Add-to-end-single keeps only the newest flag; for example, true, true, false leaves the
     * single false command for the HIBP button.
     */
    public class UpdateHibpButtonVisibilityCommand extends ViewCommand<RegistrationView> {
        public final boolean visible;

        UpdateHibpButtonVisibilityCommand(boolean visible) {
            super("updateHibpButtonVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(RegistrationView view) {
            view.updateHibpButtonVisibility(this.visible);
        }
    }

    @Override
    public void updateHibpButtonVisibility(boolean visible) {
        UpdateHibpButtonVisibilityCommand command = new UpdateHibpButtonVisibilityCommand(visible);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.updateHibpButtonVisibility(visible);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * A state command with no arguments: once called it stays queued after running, so views that
     * attach later also receive hidePasswordViewsBeforeAnimation.
     */
    public class HidePasswordViewsBeforeAnimationCommand extends ViewCommand<RegistrationView> {
        HidePasswordViewsBeforeAnimationCommand() {
            super("hidePasswordViewsBeforeAnimation", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.hidePasswordViewsBeforeAnimation();
        }
    }

    @Override
    public void hidePasswordViewsBeforeAnimation() {
        HidePasswordViewsBeforeAnimationCommand command = new HidePasswordViewsBeforeAnimationCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.hidePasswordViewsBeforeAnimation();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Adding this subtitle does not remove a queued quick-import subtitle command, since eviction
     * matches only this class.
     */
    public class ShowSubtitleForBackUpAndSyncRequestCommand extends ViewCommand<RegistrationView> {
        ShowSubtitleForBackUpAndSyncRequestCommand() {
            super("showSubtitleForBackUpAndSyncRequest", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.showSubtitleForBackUpAndSyncRequest();
        }
    }

    @Override
    public void showSubtitleForBackUpAndSyncRequest() {
        ShowSubtitleForBackUpAndSyncRequestCommand command = new ShowSubtitleForBackUpAndSyncRequestCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showSubtitleForBackUpAndSyncRequest();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Section visibility and card visibility are distinct classes, so each keeps its own latest
     * flag in the queue.
     */
    public class UpdateWhyCreateAccountSectionVisibilityCommand extends ViewCommand<RegistrationView> {
        public final boolean visible;

        UpdateWhyCreateAccountSectionVisibilityCommand(boolean visible) {
            super("updateWhyCreateAccountSectionVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(RegistrationView view) {
            view.updateWhyCreateAccountSectionVisibility(this.visible);
        }
    }

    @Override
    public void updateWhyCreateAccountSectionVisibility(boolean visible) {
        UpdateWhyCreateAccountSectionVisibilityCommand command = new UpdateWhyCreateAccountSectionVisibilityCommand(visible);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.updateWhyCreateAccountSectionVisibility(visible);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The flag is replayed as state: a view attaching after
     * updateContinueWithoutAccountVisibility(true) receives it on attach, even though it was
     * already applied to an earlier view.
     */
    public class UpdateContinueWithoutAccountVisibilityCommand extends ViewCommand<RegistrationView> {
        public final boolean visible;

        UpdateContinueWithoutAccountVisibilityCommand(boolean visible) {
            super("updateContinueWithoutAccountVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(RegistrationView view) {
            view.updateContinueWithoutAccountVisibility(this.visible);
        }
    }

    @Override
    public void updateContinueWithoutAccountVisibility(boolean visible) {
        UpdateContinueWithoutAccountVisibilityCommand command = new UpdateContinueWithoutAccountVisibilityCommand(visible);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.updateContinueWithoutAccountVisibility(visible);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Like its text, the second slot's visibility keeps only its newest value, independently of
     * the first slot's commands.
     */
    public class UpdateSecondSuggestionVisibilityCommand extends ViewCommand<RegistrationView> {
        public final boolean visible;

        UpdateSecondSuggestionVisibilityCommand(boolean visible) {
            super("updateSecondSuggestionVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(RegistrationView view) {
            view.updateSecondSuggestionVisibility(this.visible);
        }
    }

    @Override
    public void updateSecondSuggestionVisibility(boolean visible) {
        UpdateSecondSuggestionVisibilityCommand command = new UpdateSecondSuggestionVisibilityCommand(visible);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.updateSecondSuggestionVisibility(visible);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * initView is kept as state, so each attaching view runs it. Because add-to-end-single
     * re-appends it on every call, its place in the replay order is where it was last called, not
     * where it was first called.
     */
    public class InitViewCommand extends ViewCommand<RegistrationView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.initView();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Back navigation is one-off, so a recreated view is not navigated up again by the replay.
     */
    public class NavigateUpCommand extends ViewCommand<RegistrationView> {
        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.navigateUp();
        }
    }

    @Override
    public void navigateUp() {
        NavigateUpCommand command = new NavigateUpCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.navigateUp();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * A network error is an event: it is queued while detached, shown once on attach, then
     * dropped.
     */
    public class ShowNetworkErrorCommand extends ViewCommand<RegistrationView> {
        ShowNetworkErrorCommand() {
            super("showNetworkError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.showNetworkError();
        }
    }

    @Override
    public void showNetworkError() {
        ShowNetworkErrorCommand command = new ShowNetworkErrorCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showNetworkError();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The HIBP check's progress visibility is state, so the last true or false reaches any view
     * that attaches later.
     */
    public class UpdateHibpCheckingProgressVisibilityCommand extends ViewCommand<RegistrationView> {
        public final boolean visible;

        UpdateHibpCheckingProgressVisibilityCommand(boolean visible) {
            super("updateHibpCheckingProgressVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(RegistrationView view) {
            view.updateHibpCheckingProgressVisibility(this.visible);
        }
    }

    @Override
    public void updateHibpCheckingProgressVisibility(boolean visible) {
        UpdateHibpCheckingProgressVisibilityCommand command = new UpdateHibpCheckingProgressVisibilityCommand(visible);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.updateHibpCheckingProgressVisibility(visible);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Showing and hiding the progress dialog are separate one-off commands: if both are called
     * while no view is attached, both stay queued and replay show then hide, leaving the dialog
     * hidden on the new view.
     */
    public class ShowProgressDialogCommand extends ViewCommand<RegistrationView> {
        ShowProgressDialogCommand() {
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.showProgressDialog();
        }
    }

    @Override
    public void showProgressDialog() {
        ShowProgressDialogCommand command = new ShowProgressDialogCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showProgressDialog();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The dialog request runs once; two calls while detached mean two queued commands, so the view
     * receives showExistingAccountDialog twice on attach.
     */
    public class ShowExistingAccountDialogCommand extends ViewCommand<RegistrationView> {
        ShowExistingAccountDialogCommand() {
            super("showExistingAccountDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.showExistingAccountDialog();
        }
    }

    @Override
    public void showExistingAccountDialog() {
        ShowExistingAccountDialogCommand command = new ShowExistingAccountDialogCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showExistingAccountDialog();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * A HIBP check failure is reported once, like the other errors, and is not repeated after
     * recreation.
     */
    public class ShowHIBPCheckingErrorCommand extends ViewCommand<RegistrationView> {
        ShowHIBPCheckingErrorCommand() {
            super("showHIBPCheckingError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.showHIBPCheckingError();
        }
    }

    @Override
    public void showHIBPCheckingError() {
        ShowHIBPCheckingErrorCommand command = new ShowHIBPCheckingErrorCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showHIBPCheckingError();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * This error command carries no detail, so what is displayed is left to the view; it runs
     * once.
     */
    public class ShowUnexpectedErrorCommand extends ViewCommand<RegistrationView> {
        ShowUnexpectedErrorCommand() {
            super("showUnexpectedError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.showUnexpectedError();
        }
    }

    @Override
    public void showUnexpectedError() {
        ShowUnexpectedErrorCommand command = new ShowUnexpectedErrorCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showUnexpectedError();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Launching Google sign-in is one-off, so replay after recreation does not start it a second
     * time.
     */
    public class TryToAuthenticateWithGoogleCommand extends ViewCommand<RegistrationView> {
        TryToAuthenticateWithGoogleCommand() {
            super("tryToAuthenticateWithGoogle", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.tryToAuthenticateWithGoogle();
        }
    }

    @Override
    public void tryToAuthenticateWithGoogle() {
        TryToAuthenticateWithGoogleCommand command = new TryToAuthenticateWithGoogleCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.tryToAuthenticateWithGoogle();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Hiding does not remove a pending show command; the two cancel out only by running in order
     * on the view.
     */
    public class HideProgressDialogCommand extends ViewCommand<RegistrationView> {
        HideProgressDialogCommand() {
            super("hideProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.hideProgressDialog();
        }
    }

    @Override
    public void hideProgressDialog() {
        HideProgressDialogCommand command = new HideProgressDialogCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.hideProgressDialog();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The command holds the same Intent object it was given until the view receives it, and
     * forwards it unchanged.
     */
    public class StartGoogleSignOnProcessCommand extends ViewCommand<RegistrationView> {
        public final Intent data;

        StartGoogleSignOnProcessCommand(Intent data) {
            super("startGoogleSignOnProcess", OneExecutionStateStrategy.class);
            this.data = data;
        }

        @Override
        public void apply(RegistrationView view) {
            view.startGoogleSignOnProcess(this.data);
        }
    }

    @Override
    public void startGoogleSignOnProcess(Intent data) {
        StartGoogleSignOnProcessCommand command = new StartGoogleSignOnProcessCommand(data);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.startGoogleSignOnProcess(data);
        }
        this.viewCommands.afterApply(command);
    }

    public class UpdateWhyCreateAccountCardVisibilityCommand extends ViewCommand<RegistrationView> {
        public final boolean visible;

        UpdateWhyCreateAccountCardVisibilityCommand(boolean visible) {
            super("updateWhyCreateAccountCardVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(RegistrationView view) {
            view.updateWhyCreateAccountCardVisibility(this.visible);
        }
    }

    @Override
    public void updateWhyCreateAccountCardVisibility(boolean visible) {
        UpdateWhyCreateAccountCardVisibilityCommand command = new UpdateWhyCreateAccountCardVisibilityCommand(visible);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.updateWhyCreateAccountCardVisibility(visible);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The wait is kept in seconds as passed and is not adjusted, so showThrottlingError(30) made
     * while detached gives the view 30 when it attaches, however much time has gone by.
     */
    public class ShowThrottlingErrorCommand extends ViewCommand<RegistrationView> {
        public final int seconds;

        ShowThrottlingErrorCommand(int seconds) {
            super("showThrottlingError", OneExecutionStateStrategy.class);
            this.seconds = seconds;
        }

        @Override
        public void apply(RegistrationView view) {
            view.showThrottlingError(this.seconds);
        }
    }

    @Override
    public void showThrottlingError(int seconds) {
        ShowThrottlingErrorCommand command = new ShowThrottlingErrorCommand(seconds);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showThrottlingError(seconds);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Navigation after a trial account is created runs once and leaves the queue, so recreation
     * does not show it again.
     */
    public class ShowTrialAccountSuccessfullyCreatedScreenCommand extends ViewCommand<RegistrationView> {
        ShowTrialAccountSuccessfullyCreatedScreenCommand() {
            super("showTrialAccountSuccessfullyCreatedScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.showTrialAccountSuccessfullyCreatedScreen();
        }
    }

    @Override
    public void showTrialAccountSuccessfullyCreatedScreen() {
        ShowTrialAccountSuccessfullyCreatedScreenCommand command = new ShowTrialAccountSuccessfullyCreatedScreenCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showTrialAccountSuccessfullyCreatedScreen();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Opening the reCAPTCHA is one-off, and a reCAPTCHA error is a separate one-off command, so
     * each is run and removed on its own.
     */
    public class ShowReCaptchaCommand extends ViewCommand<RegistrationView> {
        ShowReCaptchaCommand() {
            super("showReCaptcha", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.showReCaptcha();
        }
    }

    @Override
    public void showReCaptcha() {
        ShowReCaptchaCommand command = new ShowReCaptchaCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showReCaptcha();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Input enabling is state: disabling the fields during a request and enabling them afterwards
     * leaves only the enabling command queued, so a new view starts with the fields enabled.
     */
    public class UpdateInputFieldsEnablingCommand extends ViewCommand<RegistrationView> {
        public final boolean enabled;

        UpdateInputFieldsEnablingCommand(boolean enabled) {
            super("updateInputFieldsEnabling", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(RegistrationView view) {
            view.updateInputFieldsEnabling(this.enabled);
        }
    }

    @Override
    public void updateInputFieldsEnabling(boolean enabled) {
        UpdateInputFieldsEnablingCommand command = new UpdateInputFieldsEnablingCommand(enabled);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.updateInputFieldsEnabling(enabled);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Argument-free but stored as state: after its first call it stays queued even after running,
     * so each later-attached view also receives showHibpCheckingSuggestion.
     */
    public class ShowHibpCheckingSuggestionCommand extends ViewCommand<RegistrationView> {
        ShowHibpCheckingSuggestionCommand() {
            super("showHibpCheckingSuggestion", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.showHibpCheckingSuggestion();
        }
    }

    @Override
    public void showHibpCheckingSuggestion() {
        ShowHibpCheckingSuggestionCommand command = new ShowHibpCheckingSuggestionCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.showHibpCheckingSuggestion();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The last of the one-off link commands: the link opens on the current view, or on the next to
     * attach, and the command is removed afterwards.
     */
    public class OpenPasswordRequirementLinkCommand extends ViewCommand<RegistrationView> {
        OpenPasswordRequirementLinkCommand() {
            super("openPasswordRequirementLink", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView view) {
            view.openPasswordRequirementLink();
        }
    }

    @Override
    public void openPasswordRequirementLink() {
        OpenPasswordRequirementLinkCommand command = new OpenPasswordRequirementLinkCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (RegistrationView view : this.views) {
            view.openPasswordRequirementLink();
        }
        // As in every method here, afterApply is reached only when a view was attached, so a
        // one-off command that never met a view stays queued for the next attach.
        this.viewCommands.afterApply(command);
    }
}
