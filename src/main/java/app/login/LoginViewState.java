/*
 * Keeps the login screen's view calls as Moxy ViewCommands so a presenter can call LoginView
 * methods whether or not a view is attached. Every public method builds the command for its call
 * and hands it to viewCommands.beforeApply so the command's strategy places it in the queue. It
 * then forwards the call to each attached view and calls afterApply. With no view attached only
 * the queueing runs, and the command's apply method later replays the call on a view that
 * attaches. The nested commands hold each call's arguments and name their strategy:
 * add-to-end-single for initView, initSSO and showLoginState, and one-execution for the rest.
 */
package app.login;

import android.content.Intent;

import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import java.util.Iterator;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class LoginViewState extends MvpViewState<LoginView> implements LoginView {
    /**
     * The command is built and queued before any view is touched, so a call made while no view is
     * attached is still recorded and not lost.
     */
    @Override
    public void showSingleSignOnSignInScreen(String email, int accountType, boolean isSsoEnabled) {
        ShowSingleSignOnSignInScreenCommand command = new ShowSingleSignOnSignInScreenCommand(email, accountType, isSsoEnabled);
        this.viewCommands.beforeApply(command);
        // hasNotView is true when the views set is empty. Skipping afterApply in that case is what
        // keeps the command waiting in the queue for replay.
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            // Attached views get the original arguments directly. The command's apply is used only
            // when queued commands are replayed.
            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showSingleSignOnSignInScreen(email, accountType, isSsoEnabled);
            }

            // afterApply lets the strategy finish with the command. One-execution commands leave
            // the queue here, while add-to-end-single ones stay for later views.
            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Same record-then-forward steps as the email-based SSO sign-in, but with a domain string.
     * domain, accountType and isSsoEnabled are stored on the command for replay.
     */
    @Override
    public void showSsoDomainSignInScreen(String domain, int accountType, boolean isSsoEnabled) {
        ShowSsoDomainSignInScreenCommand command = new ShowSsoDomainSignInScreenCommand(domain, accountType, isSsoEnabled);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showSsoDomainSignInScreen(domain, accountType, isSsoEnabled);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Takes no arguments, so the command carries only its tag and strategy. If called while
     * detached, the sign-out runs once on the next attached view and is then dropped from the
     * queue.
     */
    @Override
    public void makeFirebaseAuthManagerSignedOut() {
        MakeFirebaseAuthManagerSignedOutCommand command = new MakeFirebaseAuthManagerSignedOutCommand();
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.makeFirebaseAuthManagerSignedOut();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * lockoutSeconds is a boxed Integer forwarded as is, so a null value reaches the view
     * unchanged, both here and on replay.
     */
    @Override
    public void showLoginBlockedDialog(Integer lockoutSeconds) {
        ShowLoginBlockedDialogCommand command = new ShowLoginBlockedDialogCommand(lockoutSeconds);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showLoginBlockedDialog(lockoutSeconds);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * One-execution: an attempt requested while no view is attached starts once after a view
     * attaches and is not repeated on later attaches.
     */
    @Override
    public void tryToAuthenticateWithApple() {
        TryToAuthenticateWithAppleCommand command = new TryToAuthenticateWithAppleCommand();
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.tryToAuthenticateWithApple();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * The email is stored on the command, so a replay passes exactly the string the presenter
     * supplied at call time.
     */
    @Override
    public void showResetPasswordDialog(String email) {
        ShowResetPasswordDialogCommand command = new ShowResetPasswordDialogCommand(email);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showResetPasswordDialog(email);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * One of three add-to-end-single calls here. The strategy removes an older InitSsoCommand
     * before adding this one, and afterApply leaves it queued, so initSSO is replayed to every
     * view that attaches later.
     */
    @Override
    public void initSSO() {
        InitSsoCommand command = new InitSsoCommand();
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.initSSO();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * One-execution does not merge duplicates. Two calls made while detached leave two commands
     * queued, and the attaching view receives this message twice, in call order.
     */
    @Override
    public void showEnterpriseUserNotExist() {
        ShowEnterpriseUserNotExistCommand command = new ShowEnterpriseUserNotExistCommand();
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showEnterpriseUserNotExist();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * The five arguments keep their positions when stored in ShowSingleSignOnSignUpScreenCommand,
     * whose fields carry different names for the last three. Any change to this signature must
     * keep the order the same in both places.
     */
    @Override
    public void showSingleSignOnSignUpScreen(String email, String domain, int accountType, int licenseStatus, boolean isSsoEnabled) {
        ShowSingleSignOnSignUpScreenCommand command = new ShowSingleSignOnSignUpScreenCommand(email, domain, accountType, licenseStatus, isSsoEnabled);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showSingleSignOnSignUpScreen(email, domain, accountType, licenseStatus, isSsoEnabled);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Runs on every attached view at once or, if none is attached, once on the next view that
     * attaches.
     */
    @Override
    public void makeGoogleClientSignedOut() {
        MakeGoogleClientSignedOutCommand command = new MakeGoogleClientSignedOutCommand();
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.makeGoogleClientSignedOut();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Two updates issued while detached are both queued and replayed in call order, because the
     * one-execution strategy keeps each command until it has run.
     */
    @Override
    public void updateEmailField(String email) {
        UpdateEmailFieldCommand command = new UpdateEmailFieldCommand(email);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.updateEmailField(email);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * The url string is held by the command and passed unchanged to the view, either now or on
     * replay.
     */
    @Override
    public void showEnterpriseSsoWebView(String url) {
        ShowEnterpriseSsoWebViewCommand command = new ShowEnterpriseSsoWebViewCommand(url);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showEnterpriseSsoWebView(url);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Argument-free request, queued for one replay if no view is attached.
     */
    @Override
    public void showRegistrationScreen() {
        ShowRegistrationScreenCommand command = new ShowRegistrationScreenCommand();
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showRegistrationScreen();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Forwards the email with the error. The queued command keeps the same reference for replay.
     */
    @Override
    public void showInvalidCredentialsError(String email) {
        ShowInvalidCredentialsErrorCommand command = new ShowInvalidCredentialsErrorCommand(email);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showInvalidCredentialsError(email);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * The AuthResponseModel reference stays in the queued command until it runs, so the view
     * receives the same object the presenter passed.
     */
    @Override
    public void showTeamRequestSetupScreen(AuthResponseModel response) {
        ShowTeamRequestSetupScreenCommand command = new ShowTeamRequestSetupScreenCommand(response);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showTeamRequestSetupScreen(response);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Same single-argument pattern as showInvalidCredentialsError, carrying the email for the
     * field error.
     */
    @Override
    public void showEmailFieldError(String email) {
        ShowEmailFieldErrorCommand command = new ShowEmailFieldErrorCommand(email);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showEmailFieldError(email);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * feature is passed through with no range check. Any int, including zero or a negative value,
     * reaches the view as given.
     */
    @Override
    public void showSignInUpgradePlanScreen(int feature) {
        ShowSignInUpgradePlanScreenCommand command = new ShowSignInUpgradePlanScreenCommand(feature);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showSignInUpgradePlanScreen(feature);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Overrides a method that LoginView inherits through BaseView. Its command is
     * add-to-end-single, so the latest initView stays queued after running and is replayed to each
     * newly attached view.
     */
    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.initView();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Also inherited through BaseView, but one-execution. A navigateUp queued while detached runs
     * once on the next attached view and is then removed.
     */
    @Override
    public void navigateUp() {
        NavigateUpCommand command = new NavigateUpCommand();
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.navigateUp();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Queued like the other argument-free errors. Repeated calls while detached are each replayed.
     */
    @Override
    public void showNetworkError() {
        ShowNetworkErrorCommand command = new ShowNetworkErrorCommand();
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showNetworkError();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Show and hide are separate one-execution commands that never replace each other. Calling
     * show and then hide while detached makes the attaching view receive show followed by hide,
     * not just the last call.
     */
    @Override
    public void showProgressDialog() {
        ShowProgressDialogCommand command = new ShowProgressDialogCommand();
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showProgressDialog();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * The message string is captured at call time and replayed unchanged.
     */
    @Override
    public void showInfoSnackBar(String message) {
        ShowInfoSnackBarCommand command = new ShowInfoSnackBarCommand(message);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showInfoSnackBar(message);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Argument-free. When no view is attached, it waits in the queue for a single replay.
     */
    @Override
    public void showUnexpectedError() {
        ShowUnexpectedErrorCommand command = new ShowUnexpectedErrorCommand();
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showUnexpectedError();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Like the Apple attempt, it is queued once and discarded after the first view that runs it.
     */
    @Override
    public void tryToAuthenticateWithGoogle() {
        TryToAuthenticateWithGoogleCommand command = new TryToAuthenticateWithGoogleCommand();
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.tryToAuthenticateWithGoogle();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Pairs with showProgressDialog. Their relative order in the queue is what a replaying view
     * sees.
     */
    @Override
    public void hideProgressDialog() {
        HideProgressDialogCommand command = new HideProgressDialogCommand();
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.hideProgressDialog();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * email and token are stored together on one command, so a replay never pairs one call's email
     * with another call's token.
     */
    @Override
    public void showRequireTwoFactorVerificationScreen(String email, String token) {
        ShowRequireTwoFactorVerificationScreenCommand command = new ShowRequireTwoFactorVerificationScreenCommand(email, token);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showRequireTwoFactorVerificationScreen(email, token);
            }

            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void showEnterpriseUserNotMigrated() {
        ShowEnterpriseUserNotMigratedCommand command = new ShowEnterpriseUserNotMigratedCommand();
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showEnterpriseUserNotMigrated();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Error counterpart of showInfoSnackBar, with the same capture-and-forward handling of
     * message.
     */
    @Override
    public void showErrorSnackBar(String message) {
        ShowErrorSnackBarCommand command = new ShowErrorSnackBarCommand(message);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showErrorSnackBar(message);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * The Intent is kept by the command while it waits in the queue. It is handed over as is,
     * either to the attached views now or to the view that receives the replay.
     */
    @Override
    public void startGoogleSignOnProcess(Intent intent) {
        StartGoogleSignOnProcessCommand command = new StartGoogleSignOnProcessCommand(intent);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.startGoogleSignOnProcess(intent);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * retryAfterSeconds is a primitive int, so unlike lockoutSeconds it cannot be null. A call
     * with 30 forwards 30 and, if queued, replays 30.
     */
    @Override
    public void showThrottlingError(int retryAfterSeconds) {
        ShowThrottlingErrorCommand command = new ShowThrottlingErrorCommand(retryAfterSeconds);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showThrottlingError(retryAfterSeconds);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Argument-free confirmation, replayed at most once per queued call.
     */
    @Override
    public void showResetPasswordLinkSuccessfullySent() {
        ShowResetPasswordLinkSuccessfullySentCommand command = new ShowResetPasswordLinkSuccessfullySentCommand();
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showResetPasswordLinkSuccessfullySent();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * A success reported while detached is applied once on the next attached view. The
     * one-execution strategy keeps it from repeating on later attaches.
     */
    @Override
    public void finishWithSuccess() {
        FinishWithSuccessCommand command = new FinishWithSuccessCommand();
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.finishWithSuccess();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Although it sets a flag, this call is one-execution. false and then true while detached are
     * both replayed in order, and once run, neither is kept for a view that attaches afterwards.
     */
    @Override
    public void updateInputFieldsEnabling(boolean enabled) {
        UpdateInputFieldsEnablingCommand command = new UpdateInputFieldsEnablingCommand(enabled);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.updateInputFieldsEnabling(enabled);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * errorMessage is forwarded unchanged and stored on the command for replay.
     */
    @Override
    public void showKeyGenerationError(String errorMessage) {
        ShowKeyGenerationErrorCommand command = new ShowKeyGenerationErrorCommand(errorMessage);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showKeyGenerationError(errorMessage);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Add-to-end-single: calling with state A and then B while detached leaves only B queued. B
     * stays after running, so each view attaching later is shown B until a newer state replaces
     * it.
     */
    @Override
    public void showLoginState(LoginState loginState) {
        ShowLoginStateCommand command = new ShowLoginStateCommand(loginState);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator<LoginView> iterator = this.views.iterator();

            while(iterator.hasNext()) {
                LoginView view = iterator.next();
                view.showLoginState(loginState);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Holds the LoginState reference for replay. Because its strategy first removes an earlier
     * command of the same class, the queue holds at most one of these.
     */
    public class ShowLoginStateCommand extends ViewCommand<LoginView> {
        public final LoginState loginState;

        ShowLoginStateCommand(LoginState loginState) {
            super("showLoginState", AddToEndSingleStrategy.class);
            this.loginState = loginState;
        }

        /**
         * Replay calls apply, which invokes the same view method as the direct path in
         * showLoginState, using the stored state.
         */
        @Override
        public void apply(LoginView mvpView) {
            mvpView.showLoginState(this.loginState);
        }
    }

    /**
     * enabled is fixed at construction, so a replay applies the value from the original call.
     */
    public class UpdateInputFieldsEnablingCommand extends ViewCommand<LoginView> {
        public final boolean enabled;

        UpdateInputFieldsEnablingCommand(boolean enabled) {
            super("updateInputFieldsEnabling", OneExecutionStateStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.updateInputFieldsEnabling(this.enabled);
        }
    }

    /**
     * Argument-free command. The first super argument is its tag, and OneExecutionStateStrategy
     * removes it after its first run.
     */
    public class ShowEnterpriseUserNotMigratedCommand extends ViewCommand<LoginView> {
        ShowEnterpriseUserNotMigratedCommand() {
            super("showEnterpriseUserNotMigrated", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showEnterpriseUserNotMigrated();
        }
    }

    public class ShowEnterpriseUserNotExistCommand extends ViewCommand<LoginView> {
        ShowEnterpriseUserNotExistCommand() {
            super("showEnterpriseUserNotExist", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showEnterpriseUserNotExist();
        }
    }

    /**
     * email is captured at construction, and apply passes it back unchanged.
     */
    public class UpdateEmailFieldCommand extends ViewCommand<LoginView> {
        public final String email;

        UpdateEmailFieldCommand(String email) {
            super("updateEmailField", OneExecutionStateStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.updateEmailField(this.email);
        }
    }

    /**
     * Holds no state. Each call creates a new instance, so queued duplicates remain distinct
     * entries.
     */
    public class ShowProgressDialogCommand extends ViewCommand<LoginView> {
        ShowProgressDialogCommand() {
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showProgressDialog();
        }
    }

    public class ShowRegistrationScreenCommand extends ViewCommand<LoginView> {
        ShowRegistrationScreenCommand() {
            super("showRegistrationScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showRegistrationScreen();
        }
    }

    /**
     * Not tied to ShowProgressDialogCommand in the queue. One-execution only appends, so a hide
     * never cancels a pending show, and both are replayed.
     */
    public class HideProgressDialogCommand extends ViewCommand<LoginView> {
        HideProgressDialogCommand() {
            super("hideProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.hideProgressDialog();
        }
    }

    /**
     * email is stored final, so a dialog reopened by replay gets the call-time value.
     */
    public class ShowResetPasswordDialogCommand extends ViewCommand<LoginView> {
        public final String email;

        ShowResetPasswordDialogCommand(String email) {
            super("showResetPasswordDialog", OneExecutionStateStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showResetPasswordDialog(this.email);
        }
    }

    /**
     * Argument-free. The tag string passed to super matches the view method name, as it does for
     * every command in this class.
     */
    public class TryToAuthenticateWithGoogleCommand extends ViewCommand<LoginView> {
        TryToAuthenticateWithGoogleCommand() {
            super("tryToAuthenticateWithGoogle", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.tryToAuthenticateWithGoogle();
        }
    }

    public class TryToAuthenticateWithAppleCommand extends ViewCommand<LoginView> {
        TryToAuthenticateWithAppleCommand() {
            super("tryToAuthenticateWithApple", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.tryToAuthenticateWithApple();
        }
    }

    /**
     * Keeps the Intent reference from the call, and apply passes the same object to the view.
     */
    public class StartGoogleSignOnProcessCommand extends ViewCommand<LoginView> {
        public final Intent intent;

        StartGoogleSignOnProcessCommand(Intent intent) {
            super("startGoogleSignOnProcess", OneExecutionStateStrategy.class);
            this.intent = intent;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.startGoogleSignOnProcess(this.intent);
        }
    }

    /**
     * Follows the one-execution pattern of MakeFirebaseAuthManagerSignedOutCommand. The two are
     * independent entries, so both sign-outs are replayed if both were queued.
     */
    public class MakeGoogleClientSignedOutCommand extends ViewCommand<LoginView> {
        MakeGoogleClientSignedOutCommand() {
            super("makeGoogleClientSignedOut", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.makeGoogleClientSignedOut();
        }
    }

    /**
     * Argument-free command whose apply calls the Firebase sign-out method on the view being
     * restored.
     */
    public class MakeFirebaseAuthManagerSignedOutCommand extends ViewCommand<LoginView> {
        MakeFirebaseAuthManagerSignedOutCommand() {
            super("makeFirebaseAuthManagerSignedOut", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.makeFirebaseAuthManagerSignedOut();
        }
    }

    /**
     * message is captured at call time for replay.
     */
    public class ShowInfoSnackBarCommand extends ViewCommand<LoginView> {
        public final String message;

        ShowInfoSnackBarCommand(String message) {
            super("showInfoSnackBar", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showInfoSnackBar(this.message);
        }
    }

    public class ShowNetworkErrorCommand extends ViewCommand<LoginView> {
        ShowNetworkErrorCommand() {
            super("showNetworkError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showNetworkError();
        }
    }

    /**
     * Same layout as ShowInfoSnackBarCommand. The two message fields are separate, so an info
     * message and an error message queued together both reach the view.
     */
    public class ShowErrorSnackBarCommand extends ViewCommand<LoginView> {
        public final String message;

        ShowErrorSnackBarCommand(String message) {
            super("showErrorSnackBar", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showErrorSnackBar(this.message);
        }
    }

    public class ShowUnexpectedErrorCommand extends ViewCommand<LoginView> {
        ShowUnexpectedErrorCommand() {
            super("showUnexpectedError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showUnexpectedError();
        }
    }

    /**
     * Stores the email string passed to showEmailFieldError and forwards it unchanged.
     */
    public class ShowEmailFieldErrorCommand extends ViewCommand<LoginView> {
        public final String email;

        ShowEmailFieldErrorCommand(String email) {
            super("showEmailFieldError", OneExecutionStateStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showEmailFieldError(this.email);
        }
    }

    /**
     * Copies retryAfterSeconds as an int at construction, so the replayed value is fixed when the
     * call is made.
     */
    public class ShowThrottlingErrorCommand extends ViewCommand<LoginView> {
        public final int retryAfterSeconds;

        ShowThrottlingErrorCommand(int retryAfterSeconds) {
            super("showThrottlingError", OneExecutionStateStrategy.class);
            this.retryAfterSeconds = retryAfterSeconds;
        }

        @Override
        public void apply(LoginView mvpView) {
            // Passes the stored int, so the view receives the same number of seconds as in the
            // original call.
            mvpView.showThrottlingError(retryAfterSeconds);
        }
    }

    /**
     * Argument-free confirmation command, removed after its first run.
     */
    public class ShowResetPasswordLinkSuccessfullySentCommand extends ViewCommand<LoginView> {
        ShowResetPasswordLinkSuccessfullySentCommand() {
            super("showResetPasswordLinkSuccessfullySent", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showResetPasswordLinkSuccessfullySent();
        }
    }

    /**
     * Stores the five arguments of showSingleSignOnSignUpScreen. The fields named requestCode,
     * resultCode and isNewUser receive accountType, licenseStatus and isSsoEnabled, because the
     * call site passes them in that order.
     */
    public class ShowSingleSignOnSignUpScreenCommand extends ViewCommand<LoginView> {
        public final String email;
        public final String domain;
        public final int requestCode;
        public final int resultCode;
        public final boolean isNewUser;

        ShowSingleSignOnSignUpScreenCommand(String email, String domain, int requestCode, int resultCode, boolean isNewUser) {
            super("showSingleSignOnSignUpScreen", OneExecutionStateStrategy.class);
            this.email = email;
            this.domain = domain;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.isNewUser = isNewUser;
        }

        @Override
        public void apply(LoginView mvpView) {
            // Passes the fields back in constructor order, so a call with (e, d, 2, 1, true) is
            // replayed as (e, d, 2, 1, true).
            mvpView.showSingleSignOnSignUpScreen(email, domain, requestCode, resultCode, isNewUser);
        }
    }

    /**
     * Stores email, accountType and isSsoEnabled under matching names and replays them in the same
     * order.
     */
    public class ShowSingleSignOnSignInScreenCommand extends ViewCommand<LoginView> {
        public final String email;
        public final int accountType;
        public final boolean isSsoEnabled;

        ShowSingleSignOnSignInScreenCommand(String email, int accountType, boolean isSsoEnabled) {
            super("showSingleSignOnSignInScreen", OneExecutionStateStrategy.class);
            this.email = email;
            this.accountType = accountType;
            this.isSsoEnabled = isSsoEnabled;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showSingleSignOnSignInScreen(email, accountType, isSsoEnabled);
        }
    }

    /**
     * Same shape as the email-based sign-in command, with domain in the first position.
     */
    public class ShowSsoDomainSignInScreenCommand extends ViewCommand<LoginView> {
        public final String domain;
        public final int accountType;
        public final boolean isSsoEnabled;

        ShowSsoDomainSignInScreenCommand(String domain, int accountType, boolean isSsoEnabled) {
            super("showSsoDomainSignInScreen", OneExecutionStateStrategy.class);
            this.domain = domain;
            this.accountType = accountType;
            this.isSsoEnabled = isSsoEnabled;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showSsoDomainSignInScreen(domain, accountType, isSsoEnabled);
        }
    }

    /**
     * Holds the AuthResponseModel reference as passed, with no copy made here, until the command
     * runs.
     */
    public class ShowTeamRequestSetupScreenCommand extends ViewCommand<LoginView> {
        public final AuthResponseModel response;

        ShowTeamRequestSetupScreenCommand(AuthResponseModel response) {
            super("showTeamRequestSetupScreen", OneExecutionStateStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showTeamRequestSetupScreen(this.response);
        }
    }

    /**
     * email and token are kept as a pair in one command with final fields.
     */
    public class ShowRequireTwoFactorVerificationScreenCommand extends ViewCommand<LoginView> {

        public final String email;
        public final String token;

        ShowRequireTwoFactorVerificationScreenCommand(String email, String token) {
            super("showRequireTwoFactorVerificationScreen", OneExecutionStateStrategy.class);
            this.email = email;
            this.token = token;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showRequireTwoFactorVerificationScreen(email, token);
        }
    }

    /**
     * lockoutSeconds keeps the Integer type of the view method, so null survives the round trip
     * through the queue.
     */
    public class ShowLoginBlockedDialogCommand extends ViewCommand<LoginView> {

        public final Integer lockoutSeconds;

        ShowLoginBlockedDialogCommand(Integer lockoutSeconds) {
            super("showLoginBlockedDialog", OneExecutionStateStrategy.class);
            this.lockoutSeconds = lockoutSeconds;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showLoginBlockedDialog(lockoutSeconds);
        }
    }

    /**
     * errorMessage is final and is passed back unchanged in apply.
     */
    public class ShowKeyGenerationErrorCommand extends ViewCommand<LoginView> {

        public final String errorMessage;

        ShowKeyGenerationErrorCommand(String errorMessage) {
            super("showKeyGenerationError", OneExecutionStateStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showKeyGenerationError(errorMessage);
        }
    }

    /**
     * Argument-free. With one-execution, it is removed from the queue after its first run.
     */
    public class FinishWithSuccessCommand extends ViewCommand<LoginView> {

        FinishWithSuccessCommand() {
            super("finishWithSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.finishWithSuccess();
        }
    }

    /**
     * email is final and is forwarded to showInvalidCredentialsError in apply.
     */
    public class ShowInvalidCredentialsErrorCommand extends ViewCommand<LoginView> {

        public final String email;

        ShowInvalidCredentialsErrorCommand(String email) {
            super("showInvalidCredentialsError", OneExecutionStateStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showInvalidCredentialsError(email);
        }
    }

    /**
     * url is stored final for replay.
     */
    public class ShowEnterpriseSsoWebViewCommand extends ViewCommand<LoginView> {

        public final String url;

        ShowEnterpriseSsoWebViewCommand(String url) {
            super("showEnterpriseSsoWebView", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showEnterpriseSsoWebView(url);
        }
    }

    /**
     * InitViewCommand, InitSsoCommand and ShowLoginStateCommand are the only login commands using
     * AddToEndSingleStrategy, which makes them the only ones that stay queued after running.
     */
    public class InitViewCommand extends ViewCommand<LoginView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        /**
         * Replays initView on the attaching view, as ConfettiInitViewCommand does for the confetti
         * view.
         */
        @Override
        public void apply(LoginView mvpView) {
            mvpView.initView();
        }
    }

    /**
     * Like InitViewCommand, it stays in the queue after running, and a newer initSSO call replaces
     * it.
     */
    public class InitSsoCommand extends ViewCommand<LoginView> {

        InitSsoCommand() {
            super("initSSO", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.initSSO();
        }
    }

    /**
     * One-execution, so a queued navigateUp is discarded once a view has run it.
     */
    public class NavigateUpCommand extends ViewCommand<LoginView> {

        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.navigateUp();
        }
    }

    /**
     * feature is stored unchanged and passed to showSignInUpgradePlanScreen on replay.
     */
    public class ShowSignInUpgradePlanScreenCommand extends ViewCommand<LoginView> {
        public final int feature;

        ShowSignInUpgradePlanScreenCommand(int feature) {
            super("showSignInUpgradePlanScreen", OneExecutionStateStrategy.class);
            this.feature = feature;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showSignInUpgradePlanScreen(feature);
        }
    }
}
