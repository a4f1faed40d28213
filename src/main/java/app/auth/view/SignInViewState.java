/*
 * Moxy view state behind SignInView. Every interface call records a command in viewCommands, calls
 * each attached view directly, and then lets the command's strategy update the queue. The nested
 * commands copy the call's arguments into final fields, so apply can repeat the same call on a
 * view that attaches later. Most calls use OneExecution and are dropped once delivered, while
 * initView, prepareViewForSSO and showContinueWithEmailUI use AddToEndSingle and stay queued, one
 * copy each. With no view attached, a method returns before afterApply and leaves its command for
 * the next attach.
 */
package app.auth.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class SignInViewState extends MvpViewState<SignInView> implements SignInView {

    /**
     * Signals success as a one-shot call; if issued while no view is attached, it is delivered to
     * the next view that attaches and then removed.
     */
    @Override
    public void finishFlowWithSuccess() {
        FinishFlowWithSuccessCommand command = new FinishFlowWithSuccessCommand();
        // Recording comes first so the command survives when the check below finds no view.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.finishFlowWithSuccess();
        }
        // afterApply removes the one-shot command now that the attached views have run it; the
        // early return above skips this step.
        viewCommands.afterApply(command);
    }

    /**
     * apply is used only for replay to a view that attaches later; the live path above calls the
     * view method directly without it.
     */
    public class FinishFlowWithSuccessCommand extends ViewCommand<SignInView> {

        FinishFlowWithSuccessCommand() {
            super("finishFlowWithSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.finishFlowWithSuccess();
        }

    }

    /**
     * All three arguments are copied into the command before forwarding, so a replay uses the
     * values from this call and not any later ones.
     */
    @Override
    public void showSsoDomainSignInScreen(String email, int authType, boolean useSoftToken) {
        SsoDomainSignInCommand command = new SsoDomainSignInCommand(email, authType, useSoftToken);
        // beforeApply appends this command; earlier queued SSO-screen commands stay, each
        // replaying with its own arguments.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showSsoDomainSignInScreen(email, authType, useSoftToken);
        }
        viewCommands.afterApply(command);
    }

    /**
     * The field names differ from the parameters: domain holds the email, mode the authType and
     * useSso the useSoftToken flag, and apply passes them back in that order.
     */
    public class SsoDomainSignInCommand extends ViewCommand<SignInView> {

        public final String domain;
        public final int mode;
        public final boolean useSso;

        SsoDomainSignInCommand(String domain, int mode, boolean useSso) {
            super("showSsoDomainSignInScreen", OneExecutionStateStrategy.class);
            this.domain = domain;
            this.mode = mode;
            this.useSso = useSso;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showSsoDomainSignInScreen(domain, mode, useSso);
        }

    }

    /**
     * makeLogout is one-shot, so a view recreated after it has run does not log out again.
     */
    @Override
    public void makeLogout() {
        MakeLogoutCommand command = new MakeLogoutCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.makeLogout();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays makeLogout; afterApply removes it after its first delivery.
     */
    public class MakeLogoutCommand extends ViewCommand<SignInView> {

        MakeLogoutCommand() {
            super("makeLogout", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.makeLogout();
        }

    }

    /**
     * Sets up the SSO layout; as AddToEndSingle it stays queued, and a second call replaces the
     * first rather than adding another.
     */
    @Override
    public void prepareViewForSSO() {
        PrepareForSsoCommand command = new PrepareForSsoCommand();
        // beforeApply drops any earlier queued PrepareForSsoCommand and appends this one at the
        // end.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.prepareViewForSSO();
        }
        // afterApply leaves this command in the queue, which is how the SSO layout comes back
        // after the view is recreated.
        viewCommands.afterApply(command);
    }

    /**
     * Takes no arguments, so every queued copy is the same; only its position in the queue changes
     * when it is replaced.
     */
    public class PrepareForSsoCommand extends ViewCommand<SignInView> {

        PrepareForSsoCommand() {
            super("prepareViewForSSO", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.prepareViewForSSO();
        }

    }

    /**
     * Takes no arguments, yet each call still adds a separate command, so two calls made while no
     * view is attached replay twice.
     */
    @Override
    public void showEnterpriseUserNotExist() {
        EnterpriseUserNotExistCommand command = new EnterpriseUserNotExistCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showEnterpriseUserNotExist();
        }
        viewCommands.afterApply(command);
    }

    public class EnterpriseUserNotExistCommand extends ViewCommand<SignInView> {

        EnterpriseUserNotExistCommand() {
            super("showEnterpriseUserNotExist", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showEnterpriseUserNotExist();
        }

    }

    /**
     * The message argument is forwarded unchanged; nothing here inspects or formats it.
     */
    @Override
    public void showInvalidPasswordError(String message) {
        InvalidPasswordCommand command = new InvalidPasswordCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showInvalidPasswordError(message);
        }
        viewCommands.afterApply(command);
    }

    /**
     * The field is named password but holds the error message passed to showInvalidPasswordError.
     */
    public class InvalidPasswordCommand extends ViewCommand<SignInView> {

        public final String password;

        InvalidPasswordCommand(String password) {
            super("showInvalidPasswordError", OneExecutionStateStrategy.class);
            this.password = password;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showInvalidPasswordError(password);
        }

    }

    /**
     * One-shot notice with no arguments, delivered once to the current view or to the next one
     * that attaches.
     */
    @Override
    public void showPasswordResetInstructionMessage() {
        PasswordResetInstructionCommand command = new PasswordResetInstructionCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showPasswordResetInstructionMessage();
        }
        viewCommands.afterApply(command);
    }

    public class PasswordResetInstructionCommand extends ViewCommand<SignInView> {

        PasswordResetInstructionCommand() {
            super("showPasswordResetInstructionMessage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showPasswordResetInstructionMessage();
        }

    }

    /**
     * hours may be null; it is stored and forwarded as the boxed Integer without unboxing.
     */
    @Override
    public void showLoginIsBlocked(Integer hours) {
        LoginBlockedCommand command = new LoginBlockedCommand(hours);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showLoginIsBlocked(hours);
        }
        viewCommands.afterApply(command);
    }

    public class LoginBlockedCommand extends ViewCommand<SignInView> {

        public final Integer hours;

        LoginBlockedCommand(Integer hours) {
            super("showLoginIsBlocked", OneExecutionStateStrategy.class);
            this.hours = hours;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showLoginIsBlocked(hours);
        }

    }

    /**
     * The parameter is named message, but the command stores it in its email field, and apply
     * passes it back unchanged.
     */
    @Override
    public void updateEmailField(String message) {
        UpdateEmailFieldCommand command = new UpdateEmailFieldCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.updateEmailField(message);
        }
        viewCommands.afterApply(command);
    }

    public class UpdateEmailFieldCommand extends ViewCommand<SignInView> {

        public final String email;

        UpdateEmailFieldCommand(String email) {
            super("updateEmailField", OneExecutionStateStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.updateEmailField(email);
        }

    }

    /**
     * The link is kept as url in the command; a link issued while no view is attached opens on the
     * next attaching view and not again after that.
     */
    @Override
    public void showEnterpriseSsoWebView(String link) {
        EnterpriseSsoWebViewCommand command = new EnterpriseSsoWebViewCommand(link);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showEnterpriseSsoWebView(link);
        }
        viewCommands.afterApply(command);
    }

    public class EnterpriseSsoWebViewCommand extends ViewCommand<SignInView> {

        public final String url;

        EnterpriseSsoWebViewCommand(String url) {
            super("showEnterpriseSsoWebView", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showEnterpriseSsoWebView(url);
        }

    }

    /**
     * The email is captured at call time, so a replayed dialog shows the address from this call.
     */
    @Override
    public void showResetPasswordPopupDialog(String email) {
        ResetPasswordPopupCommand command = new ResetPasswordPopupCommand(email);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showResetPasswordPopupDialog(email);
        }
        viewCommands.afterApply(command);
    }

    public class ResetPasswordPopupCommand extends ViewCommand<SignInView> {

        public final String email;

        ResetPasswordPopupCommand(String email) {
            super("showResetPasswordPopupDialog", OneExecutionStateStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showResetPasswordPopupDialog(email);
        }

    }

    /**
     * Each error call queues its own command; three errors sent while no view is attached replay
     * in the order sent, and each is removed after delivery.
     */
    @Override
    public void showPasswordFieldError(String error) {
        PasswordFieldErrorCommand command = new PasswordFieldErrorCommand(error);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showPasswordFieldError(error);
        }
        viewCommands.afterApply(command);
    }

    public class PasswordFieldErrorCommand extends ViewCommand<SignInView> {

        public final String error;

        PasswordFieldErrorCommand(String error) {
            super("showPasswordFieldError", OneExecutionStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showPasswordFieldError(error);
        }

    }

    /**
     * Same shape as showResetPasswordPopupDialog: one string argument and one-shot delivery.
     */
    @Override
    public void showUserScheduledToDeleteDialog(String email) {
        UserScheduledToDeleteCommand command = new UserScheduledToDeleteCommand(email);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showUserScheduledToDeleteDialog(email);
        }
        viewCommands.afterApply(command);
    }

    public class UserScheduledToDeleteCommand extends ViewCommand<SignInView> {

        public final String email;

        UserScheduledToDeleteCommand(String email) {
            super("showUserScheduledToDeleteDialog", OneExecutionStateStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showUserScheduledToDeleteDialog(email);
        }

    }

    /**
     * initView uses AddToEndSingle, so a recreated view runs initView again from the queued
     * command.
     */
    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.initView();
        }
        viewCommands.afterApply(command);
    }

    public class InitViewCommand extends ViewCommand<SignInView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.initView();
        }

    }

    /**
     * The confirmation dialog is one-shot, so a recreated view does not reopen it once it has been
     * delivered.
     */
    @Override
    public void showLogoutConfirmation() {
        LogoutConfirmationCommand command = new LogoutConfirmationCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showLogoutConfirmation();
        }
        viewCommands.afterApply(command);
    }

    public class LogoutConfirmationCommand extends ViewCommand<SignInView> {

        LogoutConfirmationCommand() {
            super("showLogoutConfirmation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showLogoutConfirmation();
        }

    }

    /**
     * refresh is one-shot here, unlike initView, so it is not repeated on reattach after delivery.
     */
    @Override
    public void refresh() {
        RefreshCommand command = new RefreshCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.refresh();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Takes no arguments; replay calls refresh exactly as the live path does.
     */
    public class RefreshCommand extends ViewCommand<SignInView> {

        RefreshCommand() {
            super("refresh", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.refresh();
        }

    }

    /**
     * The network error is shown once, and no details are passed.
     */
    @Override
    public void showNetworkError() {
        NetworkErrorCommand command = new NetworkErrorCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showNetworkError();
        }
        viewCommands.afterApply(command);
    }

    public class NetworkErrorCommand extends ViewCommand<SignInView> {

        NetworkErrorCommand() {
            super("showNetworkError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showNetworkError();
        }

    }

    /**
     * The email is stored in a field named warning and forwarded unchanged to the view.
     */
    @Override
    public void showDataLostWarning(String email) {
        DataLostWarningCommand command = new DataLostWarningCommand(email);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showDataLostWarning(email);
        }
        viewCommands.afterApply(command);
    }

    public class DataLostWarningCommand extends ViewCommand<SignInView> {

        public final String warning;

        DataLostWarningCommand(String warning) {
            super("showDataLostWarning", OneExecutionStateStrategy.class);
            this.warning = warning;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showDataLostWarning(warning);
        }

    }

    /**
     * If showProgressDialog and hideProgressDialog are both called while no view is attached, the
     * attaching view runs them in call order, so it ends with the dialog hidden.
     */
    @Override
    public void showProgressDialog() {
        ShowProgressDialogCommand command = new ShowProgressDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showProgressDialog();
        }
        viewCommands.afterApply(command);
    }

    public class ShowProgressDialogCommand extends ViewCommand<SignInView> {

        ShowProgressDialogCommand() {
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showProgressDialog();
        }

    }

    /**
     * finishFlow and finishFlowWithSuccess are distinct commands, each with its own one-shot queue
     * entry.
     */
    @Override
    public void finishFlow() {
        FinishFlowCommand command = new FinishFlowCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.finishFlow();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays finishFlow on a view that attaches before the command has been delivered.
     */
    public class FinishFlowCommand extends ViewCommand<SignInView> {

        FinishFlowCommand() {
            super("finishFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.finishFlow();
        }

    }

    /**
     * A generic error with no arguments, delivered once.
     */
    @Override
    public void showUnexpectedError() {
        UnexpectedErrorCommand command = new UnexpectedErrorCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showUnexpectedError();
        }
        viewCommands.afterApply(command);
    }

    public class UnexpectedErrorCommand extends ViewCommand<SignInView> {

        UnexpectedErrorCommand() {
            super("showUnexpectedError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showUnexpectedError();
        }

    }

    /**
     * Because both progress calls are one-shot, a view recreated after showProgressDialog was
     * delivered does not get the dialog back from the queue.
     */
    @Override
    public void hideProgressDialog() {
        HideProgressDialogCommand command = new HideProgressDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.hideProgressDialog();
        }
        viewCommands.afterApply(command);
    }

    public class HideProgressDialogCommand extends ViewCommand<SignInView> {

        HideProgressDialogCommand() {
            super("hideProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.hideProgressDialog();
        }

    }

    /**
     * Both strings are captured in the command before forwarding.
     */
    @Override
    public void showRequireTwoFactorVerificationScreen(String authType, String token) {
        TwoFactorVerificationCommand command = new TwoFactorVerificationCommand(authType, token);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showRequireTwoFactorVerificationScreen(authType, token);
        }
        viewCommands.afterApply(command);
    }

    /**
     * username holds the authType argument and token holds the token; apply passes them back in
     * parameter order.
     */
    public class TwoFactorVerificationCommand extends ViewCommand<SignInView> {

        public final String username;
        public final String token;

        TwoFactorVerificationCommand(String username, String token) {
            super("showRequireTwoFactorVerificationScreen", OneExecutionStateStrategy.class);
            this.username = username;
            this.token = token;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showRequireTwoFactorVerificationScreen(username, token);
        }

    }

    @Override
    public void showEnterpriseUserNotMigrated() {
        EnterpriseUserNotMigratedCommand command = new EnterpriseUserNotMigratedCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showEnterpriseUserNotMigrated();
        }
        viewCommands.afterApply(command);
    }

    public class EnterpriseUserNotMigratedCommand extends ViewCommand<SignInView> {

        EnterpriseUserNotMigratedCommand() {
            super("showEnterpriseUserNotMigrated", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showEnterpriseUserNotMigrated();
        }

    }

    /**
     * Worked case: showContinueWithEmailUI(true) then showContinueWithEmailUI(false) with no view
     * attached leaves one queued command with animated false, so the attaching view runs it once
     * with false.
     */
    @Override
    public void showContinueWithEmailUI(boolean animated) {
        ContinueWithEmailUiCommand command = new ContinueWithEmailUiCommand(animated);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showContinueWithEmailUI(animated);
        }
        viewCommands.afterApply(command);
    }

    public class ContinueWithEmailUiCommand extends ViewCommand<SignInView> {

        /**
         * This captured flag is replayed on every attach, since AddToEndSingle keeps the command
         * after delivery.
         */
        public final boolean animated;

        ContinueWithEmailUiCommand(boolean animated) {
            super("showContinueWithEmailUI", AddToEndSingleStrategy.class);
            this.animated = animated;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showContinueWithEmailUI(animated);
        }

    }

    /**
     * Each snackbar message is its own one-shot command, so messages sent while no view is
     * attached all replay in the order sent.
     */
    @Override
    public void showErrorSnackBar(String message) {
        ErrorSnackBarCommand command = new ErrorSnackBarCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showErrorSnackBar(message);
        }
        viewCommands.afterApply(command);
    }

    public class ErrorSnackBarCommand extends ViewCommand<SignInView> {

        public final String message;

        ErrorSnackBarCommand(String message) {
            super("showErrorSnackBar", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showErrorSnackBar(message);
        }

    }

    /**
     * The seconds value is fixed when the command is built: a command created with 30 and replayed
     * to a view that attaches 20 seconds later still passes 30.
     */
    @Override
    public void showThrottlingError(int remainingTimeInSeconds) {
        ThrottlingErrorCommand command = new ThrottlingErrorCommand(remainingTimeInSeconds);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showThrottlingError(remainingTimeInSeconds);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Holds a primitive int, so unlike LoginBlockedCommand it can never carry null.
     */
    public class ThrottlingErrorCommand extends ViewCommand<SignInView> {

        public final int remainingTimeInSeconds;

        ThrottlingErrorCommand(int remainingTimeInSeconds) {
            super("showThrottlingError", OneExecutionStateStrategy.class);
            this.remainingTimeInSeconds = remainingTimeInSeconds;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showThrottlingError(remainingTimeInSeconds);
        }

    }

    /**
     * The message is kept in a field named passphrase and forwarded unchanged, like the password
     * error above.
     */
    @Override
    public void showInvalidPassphraseError(String message) {
        InvalidPassphraseCommand command = new InvalidPassphraseCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SignInView view : views) {
            view.showInvalidPassphraseError(message);
        }
        viewCommands.afterApply(command);
    }

    public class InvalidPassphraseCommand extends ViewCommand<SignInView> {

        public final String passphrase;

        InvalidPassphraseCommand(String passphrase) {
            super("showInvalidPassphraseError", OneExecutionStateStrategy.class);
            this.passphrase = passphrase;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showInvalidPassphraseError(passphrase);
        }

    }

}
