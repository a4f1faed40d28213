/*
 * Each AccountStartScreenView method here wraps its arguments in its own ViewCommand subclass and
 * records it in the inherited viewCommands queue through that command's strategy. It then calls
 * every attached view in the inherited views collection directly, and finally lets the strategy
 * react to the call having run. Moxy replays the queue in order onto a view when it attaches,
 * calling each command's apply and then its strategy's afterApply. The queue and the views are
 * shared by every method. Recording before the no-view check is what lets a call made while
 * detached survive until the next attach.
 */
package accountview;

import android.content.DialogInterface;
import android.net.Uri;

import contracts.AccountStartScreenView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Queues each AccountStartScreenView call so that a view attaching later still receives it. Screen
 * state (account kind, buttons, sync progress) keeps its latest call per method; one-off actions
 * (dialogs, navigation, snackbars) run once, on the next attached view.
 */
public class AccountStartScreenViewState extends MvpViewState<AccountStartScreenView> implements AccountStartScreenView {

    /**
     * Takes no arguments, so a replay only repeats the call; with AddToEndSingleStrategy at most
     * one InitViewCommand stays queued however often initView runs.
     */
    public class InitViewCommand extends ViewCommand<AccountStartScreenView> {

        /**
         * Constructors are package-private, so commands are made by this state's methods rather
         * than by callers in other packages.
         */
        InitViewCommand() {
            // The first argument is the command's tag, the method name; the second names the
            // strategy class Moxy looks up to decide how the command is kept in the queue.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            // Runs only when the queue is replayed onto an attaching view; the live path in
            // initView calls the views directly and does not go through apply.
            view.initView();
        }
    }

    /**
     * Every public method below has this same four-step shape; only the command class, its stored
     * arguments and its strategy differ.
     */
    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // beforeApply must come first: AddToEndSingleStrategy removes any earlier InitViewCommand
        // and appends this one, so the queue holds the latest call even when no view is attached.
        this.viewCommands.beforeApply(command);
        // hasNotView is true when no view is attached; returning here leaves the command queued
        // for replay and skips afterApply.
        if (hasNotView()) {
            return;
        }
        // Each attached view receives the same arguments directly; the command object is not used
        // on this path.
        for (AccountStartScreenView view : this.views) {
            view.initView();
        }
        // Reached only after at least one view got the call; AddToEndSingleStrategy leaves the
        // command queued here so a later attach can still restore it.
        this.viewCommands.afterApply(command);
    }

    /**
     * Stores the title text so a replay shows the latest title; a second call replaces the queued
     * one, and a null title is stored and forwarded as given.
     */
    public class UpdateScreenTitleCommand extends ViewCommand<AccountStartScreenView> {
        public final String emailAsTitle;

        UpdateScreenTitleCommand(String emailAsTitle) {
            super("updateScreenTitle", AddToEndSingleStrategy.class);
            this.emailAsTitle = emailAsTitle;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.updateScreenTitle(this.emailAsTitle);
        }
    }

    @Override
    public void updateScreenTitle(String emailAsTitle) {
        UpdateScreenTitleCommand command = new UpdateScreenTitleCommand(emailAsTitle);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.updateScreenTitle(emailAsTitle);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Title and subtitle are separate command classes, so each keeps its own latest value in the
     * queue; updating one never drops the other.
     */
    public class UpdateScreenSubtitleCommand extends ViewCommand<AccountStartScreenView> {
        public final String infoSubtitle;

        UpdateScreenSubtitleCommand(String infoSubtitle) {
            super("updateScreenSubtitle", AddToEndSingleStrategy.class);
            this.infoSubtitle = infoSubtitle;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.updateScreenSubtitle(this.infoSubtitle);
        }
    }

    @Override
    public void updateScreenSubtitle(String infoSubtitle) {
        UpdateScreenSubtitleCommand command = new UpdateScreenSubtitleCommand(infoSubtitle);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.updateScreenSubtitle(infoSubtitle);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The date arrives as a ready String, so a replay shows exactly the text of the last call
     * rather than a recomputed one.
     */
    public class UpdateLastSyncDateCommand extends ViewCommand<AccountStartScreenView> {
        public final String syncDate;

        UpdateLastSyncDateCommand(String syncDate) {
            super("updateLastSyncDate", AddToEndSingleStrategy.class);
            this.syncDate = syncDate;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.updateLastSyncDate(this.syncDate);
        }
    }

    @Override
    public void updateLastSyncDate(String syncDate) {
        UpdateLastSyncDateCommand command = new UpdateLastSyncDateCommand(syncDate);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.updateLastSyncDate(syncDate);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * setUserAvatar and setCustomUserAvatar are different classes, so both may be queued at once
     * and replay in the order they were last called. Example: setUserAvatar(u),
     * setCustomUserAvatar(3, "A"), setUserAvatar(v) leaves custom(3, "A") then uri v, so a
     * reattached view ends on v.
     */
    public class SetUserAvatarCommand extends ViewCommand<AccountStartScreenView> {
        public final Uri uri;

        SetUserAvatarCommand(Uri uri) {
            super("setUserAvatar", AddToEndSingleStrategy.class);
            this.uri = uri;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.setUserAvatar(this.uri);
        }
    }

    @Override
    public void setUserAvatar(Uri uri) {
        SetUserAvatarCommand command = new SetUserAvatarCommand(uri);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.setUserAvatar(uri);
        }
        this.viewCommands.afterApply(command);
    }

    public class SetCustomUserAvatarCommand extends ViewCommand<AccountStartScreenView> {
        /**
         * The id and the letter live in one command, so a replay never pairs an id from one call
         * with a letter from another.
         */
        public final int avatarId;
        public final String firstLetter;

        SetCustomUserAvatarCommand(int avatarId, String firstLetter) {
            super("setCustomUserAvatar", AddToEndSingleStrategy.class);
            this.avatarId = avatarId;
            this.firstLetter = firstLetter;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.setCustomUserAvatar(this.avatarId, this.firstLetter);
        }
    }

    @Override
    public void setCustomUserAvatar(int avatarId, String firstLetter) {
        SetCustomUserAvatarCommand command = new SetCustomUserAvatarCommand(avatarId, firstLetter);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.setCustomUserAvatar(avatarId, firstLetter);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Each account-kind layout has its own command class, so switching kinds does not remove the
     * previous kind's command; the kind called most recently sits last in the queue and is
     * replayed last.
     */
    public class ShowUIForLoadingStateCommand extends ViewCommand<AccountStartScreenView> {

        ShowUIForLoadingStateCommand() {
            super("showUIForLoadingState", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showUIForLoadingState();
        }
    }

    @Override
    public void showUIForLoadingState() {
        ShowUIForLoadingStateCommand command = new ShowUIForLoadingStateCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showUIForLoadingState();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Example: showUIForFreeAccount, then showUIForProAccount(true, "x"), then
     * showUIForFreeAccount again leaves Pro then Free queued, because the second Free call removes
     * the first and appends itself; a reattached view ends on the free layout.
     */
    public class ShowUIForFreeAccountCommand extends ViewCommand<AccountStartScreenView> {

        ShowUIForFreeAccountCommand() {
            super("showUIForFreeAccount", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showUIForFreeAccount();
        }
    }

    @Override
    public void showUIForFreeAccount() {
        ShowUIForFreeAccountCommand command = new ShowUIForFreeAccountCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showUIForFreeAccount();
        }
        this.viewCommands.afterApply(command);
    }

    public class ShowUIForProAccountCommand extends ViewCommand<AccountStartScreenView> {
        /**
         * The upgrade flag and the expiry text are stored together, so a later Pro call with
         * different values replaces both at once.
         */
        public final boolean shouldShowUpgradeBtn;
        public final String expireInfo;

        ShowUIForProAccountCommand(boolean shouldShowUpgradeBtn, String expireInfo) {
            super("showUIForProAccount", AddToEndSingleStrategy.class);
            this.shouldShowUpgradeBtn = shouldShowUpgradeBtn;
            this.expireInfo = expireInfo;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showUIForProAccount(this.shouldShowUpgradeBtn, this.expireInfo);
        }
    }

    @Override
    public void showUIForProAccount(boolean shouldShowUpgradeBtn, String expireInfo) {
        ShowUIForProAccountCommand command = new ShowUIForProAccountCommand(shouldShowUpgradeBtn, expireInfo);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showUIForProAccount(shouldShowUpgradeBtn, expireInfo);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Carries one expiry text; a newer call of this same method replaces the queued command.
     */
    public class ShowUIForIxteLixAccountCommand extends ViewCommand<AccountStartScreenView> {
        public final String expireInfo;

        ShowUIForIxteLixAccountCommand(String expireInfo) {
            super("showUIForIxteLixAccount", AddToEndSingleStrategy.class);
            this.expireInfo = expireInfo;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showUIForIxteLixAccount(this.expireInfo);
        }
    }

    @Override
    public void showUIForIxteLixAccount(String expireInfo) {
        ShowUIForIxteLixAccountCommand command = new ShowUIForIxteLixAccountCommand(expireInfo);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showUIForIxteLixAccount(expireInfo);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * A class of its own, apart from ShowUIForIxteLixAccountCommand, so both may be queued and
     * their relative order follows the latest call of each.
     */
    public class ShowUIForIxteLixWithPremiumAccountCommand extends ViewCommand<AccountStartScreenView> {
        public final String expireInfo;

        ShowUIForIxteLixWithPremiumAccountCommand(String expireInfo) {
            super("showUIForIxteLixWithPremiumAccount", AddToEndSingleStrategy.class);
            this.expireInfo = expireInfo;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showUIForIxteLixWithPremiumAccount(this.expireInfo);
        }
    }

    @Override
    public void showUIForIxteLixWithPremiumAccount(String expireInfo) {
        ShowUIForIxteLixWithPremiumAccountCommand command = new ShowUIForIxteLixWithPremiumAccountCommand(expireInfo);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showUIForIxteLixWithPremiumAccount(expireInfo);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Like the other kinds, a trial call leaves earlier calls of other kinds in the queue; only
     * the replay order decides which layout a reattached view shows last.
     */
    public class ShowUIForTrialAccountCommand extends ViewCommand<AccountStartScreenView> {
        public final String expireInfo;

        ShowUIForTrialAccountCommand(String expireInfo) {
            super("showUIForTrialAccount", AddToEndSingleStrategy.class);
            this.expireInfo = expireInfo;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showUIForTrialAccount(this.expireInfo);
        }
    }

    @Override
    public void showUIForTrialAccount(String expireInfo) {
        ShowUIForTrialAccountCommand command = new ShowUIForTrialAccountCommand(expireInfo);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showUIForTrialAccount(expireInfo);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The expiry text is passed through as given; a null is stored and forwarded unchanged.
     */
    public class ShowUIForStudentAccountCommand extends ViewCommand<AccountStartScreenView> {
        public final String expireInfo;

        ShowUIForStudentAccountCommand(String expireInfo) {
            super("showUIForStudentAccount", AddToEndSingleStrategy.class);
            this.expireInfo = expireInfo;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showUIForStudentAccount(this.expireInfo);
        }
    }

    @Override
    public void showUIForStudentAccount(String expireInfo) {
        ShowUIForStudentAccountCommand command = new ShowUIForStudentAccountCommand(expireInfo);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showUIForStudentAccount(expireInfo);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Follows the same rule as the student command: one queued copy, holding the last call's text.
     */
    public class ShowUIForTeacherAccountCommand extends ViewCommand<AccountStartScreenView> {
        public final String expireInfo;

        ShowUIForTeacherAccountCommand(String expireInfo) {
            super("showUIForTeacherAccount", AddToEndSingleStrategy.class);
            this.expireInfo = expireInfo;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showUIForTeacherAccount(this.expireInfo);
        }
    }

    @Override
    public void showUIForTeacherAccount(String expireInfo) {
        ShowUIForTeacherAccountCommand command = new ShowUIForTeacherAccountCommand(expireInfo);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showUIForTeacherAccount(expireInfo);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Carries the owner's name instead of an expiry text; the view receives it unchanged, null
     * included.
     */
    public class ShowUIForTeamMemberAccountCommand extends ViewCommand<AccountStartScreenView> {
        public final String ownerName;

        ShowUIForTeamMemberAccountCommand(String ownerName) {
            super("showUIForTeamMemberAccount", AddToEndSingleStrategy.class);
            this.ownerName = ownerName;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showUIForTeamMemberAccount(this.ownerName);
        }
    }

    @Override
    public void showUIForTeamMemberAccount(String ownerName) {
        ShowUIForTeamMemberAccountCommand command = new ShowUIForTeamMemberAccountCommand(ownerName);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showUIForTeamMemberAccount(ownerName);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * A team owner call and a team member call are different classes, so neither removes the other
     * from the queue.
     */
    public class ShowUIForTeamOwnerAccountCommand extends ViewCommand<AccountStartScreenView> {
        public final String expireInfo;

        ShowUIForTeamOwnerAccountCommand(String expireInfo) {
            super("showUIForTeamOwnerAccount", AddToEndSingleStrategy.class);
            this.expireInfo = expireInfo;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showUIForTeamOwnerAccount(this.expireInfo);
        }
    }

    @Override
    public void showUIForTeamOwnerAccount(String expireInfo) {
        ShowUIForTeamOwnerAccountCommand command = new ShowUIForTeamOwnerAccountCommand(expireInfo);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showUIForTeamOwnerAccount(expireInfo);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * showDisable2faButton and showEnable2faButton take no arguments and are separate classes, so
     * each occurs at most once in the queue. Example: enable, disable, enable leaves disable then
     * enable, so a replay ends on the enable button.
     */
    public class ShowDisable2faButtonCommand extends ViewCommand<AccountStartScreenView> {

        ShowDisable2faButtonCommand() {
            super("showDisable2faButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showDisable2faButton();
        }
    }

    @Override
    public void showDisable2faButton() {
        ShowDisable2faButtonCommand command = new ShowDisable2faButtonCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showDisable2faButton();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Its position in the queue moves to the end on each call, which is what lets the last of the
     * enable and disable calls win on replay.
     */
    public class ShowEnable2faButtonCommand extends ViewCommand<AccountStartScreenView> {

        ShowEnable2faButtonCommand() {
            super("showEnable2faButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showEnable2faButton();
        }
    }

    @Override
    public void showEnable2faButton() {
        ShowEnable2faButtonCommand command = new ShowEnable2faButtonCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showEnable2faButton();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The verified and unverified marks pair up like the 2fa buttons: both can be queued, and the
     * one called last is replayed last.
     */
    public class MarkEmailAsUnverifiedCommand extends ViewCommand<AccountStartScreenView> {

        MarkEmailAsUnverifiedCommand() {
            super("markEmailAsUnverified", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.markEmailAsUnverified();
        }
    }

    @Override
    public void markEmailAsUnverified() {
        MarkEmailAsUnverifiedCommand command = new MarkEmailAsUnverifiedCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.markEmailAsUnverified();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Calling markEmailAsVerified while detached moves this command behind any queued unverified
     * mark.
     */
    public class MarkEmailAsVerifiedCommand extends ViewCommand<AccountStartScreenView> {

        MarkEmailAsVerifiedCommand() {
            super("markEmailAsVerified", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.markEmailAsVerified();
        }
    }

    @Override
    public void markEmailAsVerified() {
        MarkEmailAsVerifiedCommand command = new MarkEmailAsVerifiedCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.markEmailAsVerified();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * One class covers both states, so only the latest flag is kept: calls with true then false
     * leave just a single command holding false.
     */
    public class UpdateSyncKeysAndIdentitiesStateCommand extends ViewCommand<AccountStartScreenView> {
        public final boolean isSynced;

        UpdateSyncKeysAndIdentitiesStateCommand(boolean isSynced) {
            super("updateSyncKeysAndIdentitiesState", AddToEndSingleStrategy.class);
            this.isSynced = isSynced;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.updateSyncKeysAndIdentitiesState(this.isSynced);
        }
    }

    @Override
    public void updateSyncKeysAndIdentitiesState(boolean isSynced) {
        UpdateSyncKeysAndIdentitiesStateCommand command = new UpdateSyncKeysAndIdentitiesStateCommand(isSynced);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.updateSyncKeysAndIdentitiesState(isSynced);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Same single-value rule: repeated calls keep only the newest showSubscriptionButton flag in
     * the queue.
     */
    public class UpdatePricesViewsCommand extends ViewCommand<AccountStartScreenView> {
        public final boolean showSubscriptionButton;

        UpdatePricesViewsCommand(boolean showSubscriptionButton) {
            super("updatePricesViews", AddToEndSingleStrategy.class);
            this.showSubscriptionButton = showSubscriptionButton;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.updatePricesViews(this.showSubscriptionButton);
        }
    }

    @Override
    public void updatePricesViews(boolean showSubscriptionButton) {
        UpdatePricesViewsCommand command = new UpdatePricesViewsCommand(showSubscriptionButton);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.updatePricesViews(showSubscriptionButton);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Progress and completed are separate classes. Example: setUIForSyncInProgress then
     * setUIForSyncCompleted queue both in that order; a later setUIForSyncInProgress moves its
     * command behind the completed one.
     */
    public class SetUIForSyncInProgressCommand extends ViewCommand<AccountStartScreenView> {

        SetUIForSyncInProgressCommand() {
            super("setUIForSyncInProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.setUIForSyncInProgress();
        }
    }

    @Override
    public void setUIForSyncInProgress() {
        SetUIForSyncInProgressCommand command = new SetUIForSyncInProgressCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.setUIForSyncInProgress();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Replay applies whichever of the two sync states was called last, since it sits last in the
     * queue.
     */
    public class SetUIForSyncCompletedCommand extends ViewCommand<AccountStartScreenView> {

        SetUIForSyncCompletedCommand() {
            super("setUIForSyncCompleted", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.setUIForSyncCompleted();
        }
    }

    @Override
    public void setUIForSyncCompleted() {
        SetUIForSyncCompletedCommand command = new SetUIForSyncCompletedCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.setUIForSyncCompleted();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Each command declared from here on uses OneExecutionStateStrategy: beforeApply appends it,
     * and afterApply, run after the live call or after a replay, removes it again.
     */
    public class ShowProgressDialogCommand extends ViewCommand<AccountStartScreenView> {

        ShowProgressDialogCommand() {
            // Repeated calls are not merged under this strategy: two showProgressDialog calls made
            // with no view attached queue two commands, and both run on the next attach.
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showProgressDialog();
        }
    }

    @Override
    public void showProgressDialog() {
        ShowProgressDialogCommand command = new ShowProgressDialogCommand();
        this.viewCommands.beforeApply(command);
        // Returning here skips afterApply, and that is what keeps a one-shot command queued until
        // a view attaches.
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showProgressDialog();
        }
        // afterApply removes the command just appended, so a call made while a view is attached
        // leaves nothing behind for later attaches.
        this.viewCommands.afterApply(command);
    }

    public class DismissDialogCommand extends ViewCommand<AccountStartScreenView> {
        /**
         * Holds the dialog object itself, so the view dismisses exactly the instance that was
         * passed in, even when the command runs on a later attach.
         */
        public final DialogInterface dialog;

        DismissDialogCommand(DialogInterface dialog) {
            super("dismissDialog", OneExecutionStateStrategy.class);
            this.dialog = dialog;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.dismissDialog(this.dialog);
        }
    }

    @Override
    public void dismissDialog(DialogInterface dialog) {
        DismissDialogCommand command = new DismissDialogCommand(dialog);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.dismissDialog(dialog);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * A finishFlow made while detached runs once on the next attach and is then removed, so
     * attaching again afterwards does not finish the flow a second time.
     */
    public class FinishFlowCommand extends ViewCommand<AccountStartScreenView> {

        FinishFlowCommand() {
            super("finishFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.finishFlow();
        }
    }

    @Override
    public void finishFlow() {
        FinishFlowCommand command = new FinishFlowCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.finishFlow();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The email is captured at call time; if the view attaches later, the page opens with that
     * captured value.
     */
    public class ShowManageSubscriptionPageCommand extends ViewCommand<AccountStartScreenView> {
        public final String email;

        ShowManageSubscriptionPageCommand(String email) {
            super("showManageSubscriptionPage", OneExecutionStateStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showManageSubscriptionPage(this.email);
        }
    }

    @Override
    public void showManageSubscriptionPage(String email) {
        ShowManageSubscriptionPageCommand command = new ShowManageSubscriptionPageCommand(email);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showManageSubscriptionPage(email);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * With no arguments, each detached call still queues its own command, so two calls made before
     * an attach show the promo twice.
     */
    public class ShowSyncPromoCommand extends ViewCommand<AccountStartScreenView> {

        ShowSyncPromoCommand() {
            super("showSyncPromo", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showSyncPromo();
        }
    }

    @Override
    public void showSyncPromo() {
        ShowSyncPromoCommand command = new ShowSyncPromoCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showSyncPromo();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Runs once per call: after delivery the command leaves the queue, so a recreated view does
     * not reopen this screen.
     */
    public class ShowKeepBiometricKeysScreenCommand extends ViewCommand<AccountStartScreenView> {

        ShowKeepBiometricKeysScreenCommand() {
            super("showKeepBiometricKeysScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showKeepBiometricKeysScreen();
        }
    }

    @Override
    public void showKeepBiometricKeysScreen() {
        ShowKeepBiometricKeysScreenCommand command = new ShowKeepBiometricKeysScreenCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showKeepBiometricKeysScreen();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * feature is an int passed through untouched; its meaning is decided by the view.
     */
    public class ShowFeaturePromoScreenCommand extends ViewCommand<AccountStartScreenView> {
        public final int feature;

        ShowFeaturePromoScreenCommand(int feature) {
            super("showFeaturePromoScreen", OneExecutionStateStrategy.class);
            this.feature = feature;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showFeaturePromoScreen(this.feature);
        }
    }

    @Override
    public void showFeaturePromoScreen(int feature) {
        ShowFeaturePromoScreenCommand command = new ShowFeaturePromoScreenCommand(feature);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showFeaturePromoScreen(feature);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The two logout commands are independent classes; if both are called while detached, both are
     * queued and replayed in call order.
     */
    public class ShowLogoutScreenForExpiredUserCommand extends ViewCommand<AccountStartScreenView> {

        ShowLogoutScreenForExpiredUserCommand() {
            super("showLogoutScreenForExpiredUser", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showLogoutScreenForExpiredUser();
        }
    }

    @Override
    public void showLogoutScreenForExpiredUser() {
        ShowLogoutScreenForExpiredUserCommand command = new ShowLogoutScreenForExpiredUserCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showLogoutScreenForExpiredUser();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Delivered to every attached view at once, then removed; a view attaching afterwards does not
     * see the dialog.
     */
    public class ShowLogoutDialogCommand extends ViewCommand<AccountStartScreenView> {

        ShowLogoutDialogCommand() {
            super("showLogoutDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showLogoutDialog();
        }
    }

    @Override
    public void showLogoutDialog() {
        ShowLogoutDialogCommand command = new ShowLogoutDialogCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showLogoutDialog();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Shown once: after afterApply removes the command, a view attaching later shows no stale
     * snackbar.
     */
    public class ShowNotFoundSubscriptionSnackBarCommand extends ViewCommand<AccountStartScreenView> {

        ShowNotFoundSubscriptionSnackBarCommand() {
            super("showNotFoundSubscriptionSnackBar", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showNotFoundSubscriptionSnackBar();
        }
    }

    @Override
    public void showNotFoundSubscriptionSnackBar() {
        ShowNotFoundSubscriptionSnackBarCommand command = new ShowNotFoundSubscriptionSnackBarCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showNotFoundSubscriptionSnackBar();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Several messages sent while detached each queue their own command, so all of them show, in
     * the order sent, on the next attach.
     */
    public class ShowSuccessSnackBarMessageCommand extends ViewCommand<AccountStartScreenView> {
        public final String message;

        ShowSuccessSnackBarMessageCommand(String message) {
            super("showSuccessSnackBarMessage", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showSuccessSnackBarMessage(this.message);
        }
    }

    @Override
    public void showSuccessSnackBarMessage(String message) {
        ShowSuccessSnackBarMessageCommand command = new ShowSuccessSnackBarMessageCommand(message);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showSuccessSnackBarMessage(message);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The restore is requested through the view like the other actions; with no view attached it
     * waits in the queue until one attaches.
     */
    public class RestoreSubscriptionCommand extends ViewCommand<AccountStartScreenView> {

        RestoreSubscriptionCommand() {
            super("restoreSubscription", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.restoreSubscription();
        }
    }

    @Override
    public void restoreSubscription() {
        RestoreSubscriptionCommand command = new RestoreSubscriptionCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.restoreSubscription();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * A one-shot dialog: once shown to the attached views, the command is gone from the queue.
     */
    public class ShowEmailVerificationDialogCommand extends ViewCommand<AccountStartScreenView> {

        ShowEmailVerificationDialogCommand() {
            super("showEmailVerificationDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showEmailVerificationDialog();
        }
    }

    @Override
    public void showEmailVerificationDialog() {
        ShowEmailVerificationDialogCommand command = new ShowEmailVerificationDialogCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showEmailVerificationDialog();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Opening the devices list is not remembered as state; a replay happens only for a call made
     * while no view was attached.
     */
    public class ShowDevicesListCommand extends ViewCommand<AccountStartScreenView> {

        ShowDevicesListCommand() {
            super("showDevicesList", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showDevicesList();
        }
    }

    @Override
    public void showDevicesList() {
        ShowDevicesListCommand command = new ShowDevicesListCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showDevicesList();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Two calls made while detached queue two commands, so the plan chooser opens twice in a row
     * on the next attach.
     */
    public class ShowChoosePlansCommand extends ViewCommand<AccountStartScreenView> {

        ShowChoosePlansCommand() {
            super("showChoosePlans", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showChoosePlans();
        }
    }

    @Override
    public void showChoosePlans() {
        ShowChoosePlansCommand command = new ShowChoosePlansCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showChoosePlans();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The menu request runs once per call and leaves no trace in the queue once delivered.
     */
    public class ShowContextMenuCommand extends ViewCommand<AccountStartScreenView> {

        ShowContextMenuCommand() {
            super("showContextMenu", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showContextMenu();
        }
    }

    @Override
    public void showContextMenu() {
        ShowContextMenuCommand command = new ShowContextMenuCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showContextMenu();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The password and email change flows are separate one-shot commands; calls made while
     * detached replay in the order they were made.
     */
    public class ShowChangePasswordFlowCommand extends ViewCommand<AccountStartScreenView> {

        ShowChangePasswordFlowCommand() {
            super("showChangePasswordFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showChangePasswordFlow();
        }
    }

    @Override
    public void showChangePasswordFlow() {
        ShowChangePasswordFlowCommand command = new ShowChangePasswordFlowCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showChangePasswordFlow();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Captures no arguments; the view decides what the email change flow starts with.
     */
    public class ShowChangeEmailFlowCommand extends ViewCommand<AccountStartScreenView> {

        ShowChangeEmailFlowCommand() {
            super("showChangeEmailFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showChangeEmailFlow();
        }
    }

    @Override
    public void showChangeEmailFlow() {
        ShowChangeEmailFlowCommand command = new ShowChangeEmailFlowCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showChangeEmailFlow();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Separate from the 2fa button commands: those keep the button that was last shown, while
     * these start a flow once.
     */
    public class Start2faActivationProcessCommand extends ViewCommand<AccountStartScreenView> {

        Start2faActivationProcessCommand() {
            super("start2faActivationProcess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.start2faActivationProcess();
        }
    }

    @Override
    public void start2faActivationProcess() {
        Start2faActivationProcessCommand command = new Start2faActivationProcessCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.start2faActivationProcess();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Queued only while detached; once applied it is removed, so the deactivation flow does not
     * restart on a later attach.
     */
    public class Start2faDeactivationProcessCommand extends ViewCommand<AccountStartScreenView> {

        Start2faDeactivationProcessCommand() {
            super("start2faDeactivationProcess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.start2faDeactivationProcess();
        }
    }

    @Override
    public void start2faDeactivationProcess() {
        Start2faDeactivationProcessCommand command = new Start2faDeactivationProcessCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.start2faDeactivationProcess();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Because this class implements AccountStartScreenView, every method of that interface needs
     * an override here, each with its own command class and a chosen strategy that decides whether
     * it persists or runs once.
     */
    public class ShowDialogBeforeReloadDataCommand extends ViewCommand<AccountStartScreenView> {

        ShowDialogBeforeReloadDataCommand() {
            super("showDialogBeforeReloadData", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountStartScreenView view) {
            view.showDialogBeforeReloadData();
        }
    }

    @Override
    public void showDialogBeforeReloadData() {
        ShowDialogBeforeReloadDataCommand command = new ShowDialogBeforeReloadDataCommand();
        this.viewCommands.beforeApply(command);
        // As in every method here, the early return skips afterApply, so the dialog request stays
        // queued until a view attaches.
        if (hasNotView()) {
            return;
        }
        for (AccountStartScreenView view : this.views) {
            view.showDialogBeforeReloadData();
        }
        this.viewCommands.afterApply(command);
    }
}
