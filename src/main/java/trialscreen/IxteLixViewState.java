/*
 * Stands between the presenter and any attached IxteLixView. Each interface method wraps its
 * arguments in a command, passes it to viewCommands.beforeApply and, if views are attached, calls
 * the same method on each one before afterApply. The command's strategy decides what stays queued:
 * AddToEndSingleStrategy replaces an earlier queued command of the same kind and keeps the new one
 * for replay to views that attach later, while OneExecutionStateStrategy keeps a command only
 * until it has been applied once. With no view attached, the method returns after beforeApply, so
 * the command waits in the queue and its apply() delivers it when a view attaches.
 */
package trialscreen;

import app.ixtelix.view.IxteLixView;
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for IxteLixView, the end-of-trial plan screen. Each call is recorded as a command
 * under its method's strategy and replayed to a view that attaches later.
 */
public class IxteLixViewState extends MvpViewState<IxteLixView> implements IxteLixView {
    /**
     * Progress visibility; only the latest value stays queued, so a view attaching later sees the
     * last one set.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        SetProgressVisibleCommand command = new SetProgressVisibleCommand(visible);
        // Queued first, so the state is recorded even when no view is attached.
        viewCommands.beforeApply(command);
        // Without a view the command stays queued and afterApply is skipped.
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.setProgressVisible(visible);
        }
        // For this strategy afterApply leaves the command queued for replay.
        viewCommands.afterApply(command);
    }

    /**
     * Enables or disables the buttons; repeated calls keep just the newest state for later views.
     */
    @Override
    public void setButtonsEnabled(boolean enabled) {
        SetButtonsEnabledCommand command = new SetButtonsEnabledCommand(enabled);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.setButtonsEnabled(enabled);
        }
        viewCommands.afterApply(command);
    }

    /**
     * The trial's title, description, button label and icon resource id travel together and are
     * replayed as one unit.
     */
    @Override
    public void showTrialDetails(String title, String description, String buttonLabel, int iconRes) {
        ShowTrialDetailsCommand command = new ShowTrialDetailsCommand(title, description, buttonLabel, iconRes);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showTrialDetails(title, description, buttonLabel, iconRes);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Delivered to the attached views, or to the next view to attach, and then forgotten.
     */
    @Override
    public void closeScreen() {
        CloseScreenCommand command = new CloseScreenCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.closeScreen();
        }
        // afterApply drops the command once every attached view has run it, so a recreated view
        // does not close again.
        viewCommands.afterApply(command);
    }

    /**
     * Closes the flow once; like closeScreen it is not replayed.
     */
    @Override
    public void closeFlow() {
        CloseFlowCommand command = new CloseFlowCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.closeFlow();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Navigation with the given target action runs once per queued call.
     */
    @Override
    public void navigateToTargetAction(EndOfTeamTrialTargetAction targetAction) {
        NavigateToTargetActionCommand command = new NavigateToTargetActionCommand(targetAction);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.navigateToTargetAction(targetAction);
        }
        viewCommands.afterApply(command);
    }

    /**
     * A new days-left value replaces any earlier one still in the queue.
     */
    @Override
    public void showDaysLeft(int days) {
        ShowDaysLeftCommand command = new ShowDaysLeftCommand(days);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showDaysLeft(days);
        }
        viewCommands.afterApply(command);
    }

    /**
     * The empty state is kept for replay, so a recreated view shows it again.
     */
    @Override
    public void showEmptyState() {
        ShowEmptyStateCommand command = new ShowEmptyStateCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showEmptyState();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Invite button state; the newest value wins for views that attach later.
     */
    @Override
    public void setInviteButtonEnabled(boolean enabled) {
        SetInviteButtonEnabledCommand command = new SetInviteButtonEnabledCommand(enabled);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.setInviteButtonEnabled(enabled);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Kept for replay, unlike showTrialEnded, which runs once.
     */
    @Override
    public void showTrialExpired() {
        ShowTrialExpiredCommand command = new ShowTrialExpiredCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showTrialExpired();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Two calls while no view is attached queue two commands, and the next view gets each once.
     */
    @Override
    public void showError() {
        ShowErrorCommand command = new ShowErrorCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showError();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Shows the invite step once.
     */
    @Override
    public void showInviteMembers() {
        ShowInviteMembersCommand command = new ShowInviteMembersCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showInviteMembers();
        }
        viewCommands.afterApply(command);
    }

    /**
     * The share dialog opens once and is not reopened when a view attaches again.
     */
    @Override
    public void showShareDialog() {
        ShowShareDialogCommand command = new ShowShareDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showShareDialog();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Opens the target action once, through its own method on the view.
     */
    @Override
    public void openTargetAction(EndOfTeamTrialTargetAction targetAction) {
        OpenTargetActionCommand command = new OpenTargetActionCommand(targetAction);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.openTargetAction(targetAction);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Shown once per call, while showDaysLeft keeps its value for replay.
     */
    @Override
    public void showCounter(int days) {
        ShowCounterCommand command = new ShowCounterCommand(days);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showCounter(days);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Success is shown once.
     */
    @Override
    public void showSuccess() {
        ShowSuccessCommand command = new ShowSuccessCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showSuccess();
        }
        viewCommands.afterApply(command);
    }

    /**
     * The message text is carried in the command and shown once.
     */
    @Override
    public void showMessage(String message) {
        ShowMessageCommand command = new ShowMessageCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showMessage(message);
        }
        viewCommands.afterApply(command);
    }

    /**
     * The support contact is shown once.
     */
    @Override
    public void showContactSupport() {
        ShowContactSupportCommand command = new ShowContactSupportCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showContactSupport();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Submit button state; a later call replaces the queued one.
     */
    @Override
    public void setSubmitEnabled(boolean enabled) {
        SetSubmitEnabledCommand command = new SetSubmitEnabledCommand(enabled);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.setSubmitEnabled(enabled);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Checkbox state, kept for replay with only the newest value.
     */
    @Override
    public void setCheckboxChecked(boolean checked) {
        SetCheckboxCheckedCommand command = new SetCheckboxCheckedCommand(checked);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.setCheckboxChecked(checked);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Hint visibility, kept for replay with only the newest value.
     */
    @Override
    public void setHintVisible(boolean visible) {
        SetHintVisibleCommand command = new SetHintVisibleCommand(visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.setHintVisible(visible);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Divider visibility, kept for replay with only the newest value.
     */
    @Override
    public void setDividerVisible(boolean visible) {
        SetDividerVisibleCommand command = new SetDividerVisibleCommand(visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.setDividerVisible(visible);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Opens the plan page for the given target action once.
     */
    @Override
    public void openPlanPage(EndOfTeamTrialTargetAction eot_target_action) {
        OpenPlanPageCommand command = new OpenPlanPageCommand(eot_target_action);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.openPlanPage(eot_target_action);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Error text shown once per call.
     */
    @Override
    public void showErrorMessage(String message) {
        ShowErrorMessageCommand command = new ShowErrorMessageCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showErrorMessage(message);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Runs once, whereas showTrialExpired is replayed to later views.
     */
    @Override
    public void showTrialEnded() {
        ShowTrialEndedCommand command = new ShowTrialEndedCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showTrialEnded();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Plans are shown once.
     */
    @Override
    public void showPlans() {
        ShowPlansCommand command = new ShowPlansCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showPlans();
        }
        viewCommands.afterApply(command);
    }

    /**
     * The plan screen is opened once.
     */
    @Override
    public void showPlanScreen() {
        ShowPlanScreenCommand command = new ShowPlanScreenCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showPlanScreen();
        }
        viewCommands.afterApply(command);
    }

    /**
     * The invite-sent notice is shown once.
     */
    @Override
    public void showInviteSent() {
        ShowInviteSentCommand command = new ShowInviteSentCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showInviteSent();
        }
        viewCommands.afterApply(command);
    }

    /**
     * showLoading runs once while hideLoading is kept, so after showLoading then hideLoading with
     * no view, the next view receives both in that order and views after it only hideLoading.
     */
    @Override
    public void showLoading() {
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showLoading();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Kept for replay, so every view that attaches later is told to hide loading.
     */
    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.hideLoading();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Done is shown once.
     */
    @Override
    public void showDone() {
        ShowDoneCommand command = new ShowDoneCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showDone();
        }
        viewCommands.afterApply(command);
    }

    /**
     * The group-created notice is shown once.
     */
    @Override
    public void showGroupCreated() {
        ShowGroupCreatedCommand command = new ShowGroupCreatedCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showGroupCreated();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Hides the keyboard once; it is not repeated on reattach.
     */
    @Override
    public void hideKeyboard() {
        HideKeyboardCommand command = new HideKeyboardCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.hideKeyboard();
        }
        viewCommands.afterApply(command);
    }

    /**
     * The upgrade dialog opens once.
     */
    @Override
    public void showUpgradeDialog() {
        ShowUpgradeDialogCommand command = new ShowUpgradeDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showUpgradeDialog();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Switch state, with only the newest value kept.
     */
    @Override
    public void setSwitchChecked(boolean checked) {
        SetSwitchCheckedCommand command = new SetSwitchCheckedCommand(checked);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.setSwitchChecked(checked);
        }
        viewCommands.afterApply(command);
    }

    /**
     * The latest step number replaces any earlier one in the queue, so a view attaching later
     * opens on the last step set.
     */
    @Override
    public void showStep(int step) {
        ShowStepCommand command = new ShowStepCommand(step);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.showStep(step);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Empty view visibility, kept for replay with only the newest value.
     */
    @Override
    public void setEmptyVisible(boolean visible) {
        SetEmptyVisibleCommand command = new SetEmptyVisibleCommand(visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.setEmptyVisible(visible);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Retry visibility, kept for replay with only the newest value.
     */
    @Override
    public void setRetryVisible(boolean visible) {
        SetRetryVisibleCommand command = new SetRetryVisibleCommand(visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IxteLixView view : views) {
            view.setRetryVisible(visible);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Holds the visibility flag captured at call time; apply passes it to the view when the
     * command is applied or replayed.
     */
    public class SetProgressVisibleCommand extends ViewCommand<IxteLixView> {
        public final boolean visible;
        SetProgressVisibleCommand(boolean visible) {
            // The tag is the method name; AddToEndSingleStrategy removes an older queued command
            // of this kind before adding this one.
            super("setProgressVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.setProgressVisible(visible);
        }
    }

    /**
     * Holds the enabled flag; a queued instance is replaced by the next call's instance.
     */
    public class SetButtonsEnabledCommand extends ViewCommand<IxteLixView> {
        public final boolean enabled;
        SetButtonsEnabledCommand(boolean enabled) {
            super("setButtonsEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.setButtonsEnabled(enabled);
        }
    }

    /**
     * Holds all four arguments so a replay calls showTrialDetails with exactly the values first
     * given.
     */
    public class ShowTrialDetailsCommand extends ViewCommand<IxteLixView> {
        public final String title;
        public final String description;
        public final String buttonLabel;
        public final int iconRes;
        ShowTrialDetailsCommand(String title, String description, String buttonLabel, int iconRes) {
            super("showTrialDetails", AddToEndSingleStrategy.class);
            this.title = title;
            this.description = description;
            this.buttonLabel = buttonLabel;
            this.iconRes = iconRes;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showTrialDetails(title, description, buttonLabel, iconRes);
        }
    }

    /**
     * No arguments; OneExecutionStateStrategy drops it after its first application.
     */
    public class CloseScreenCommand extends ViewCommand<IxteLixView> {
        CloseScreenCommand() {
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.closeScreen();
        }
    }

    /**
     * No arguments; removed from the queue once applied, like CloseScreenCommand.
     */
    public class CloseFlowCommand extends ViewCommand<IxteLixView> {
        CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.closeFlow();
        }
    }

    /**
     * Holds the target action; applied once, then removed from the queue.
     */
    public class NavigateToTargetActionCommand extends ViewCommand<IxteLixView> {
        public final EndOfTeamTrialTargetAction targetAction;
        NavigateToTargetActionCommand(EndOfTeamTrialTargetAction targetAction) {
            super("navigateToTargetAction", OneExecutionStateStrategy.class);
            this.targetAction = targetAction;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.navigateToTargetAction(targetAction);
        }
    }

    /**
     * Holds the day count; only the newest one survives in the queue.
     */
    public class ShowDaysLeftCommand extends ViewCommand<IxteLixView> {
        public final int days;
        ShowDaysLeftCommand(int days) {
            super("showDaysLeft", AddToEndSingleStrategy.class);
            this.days = days;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showDaysLeft(days);
        }
    }

    /**
     * No arguments; stays queued, so each newly attached view shows the empty state.
     */
    public class ShowEmptyStateCommand extends ViewCommand<IxteLixView> {
        ShowEmptyStateCommand() {
            super("showEmptyState", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showEmptyState();
        }
    }

    /**
     * Holds the enabled flag for the invite button; only the newest is replayed.
     */
    public class SetInviteButtonEnabledCommand extends ViewCommand<IxteLixView> {
        public final boolean enabled;
        SetInviteButtonEnabledCommand(boolean enabled) {
            super("setInviteButtonEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.setInviteButtonEnabled(enabled);
        }
    }

    /**
     * No arguments; stays queued for replay to every later view.
     */
    public class ShowTrialExpiredCommand extends ViewCommand<IxteLixView> {
        ShowTrialExpiredCommand() {
            super("showTrialExpired", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showTrialExpired();
        }
    }

    /**
     * No arguments; each queued instance is applied once and then removed.
     */
    public class ShowErrorCommand extends ViewCommand<IxteLixView> {
        ShowErrorCommand() {
            super("showError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showError();
        }
    }

    /**
     * No arguments; applied once and removed.
     */
    public class ShowInviteMembersCommand extends ViewCommand<IxteLixView> {
        ShowInviteMembersCommand() {
            super("showInviteMembers", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showInviteMembers();
        }
    }

    /**
     * No arguments; one-shot, so the dialog is not reopened by a later attach.
     */
    public class ShowShareDialogCommand extends ViewCommand<IxteLixView> {
        ShowShareDialogCommand() {
            super("showShareDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showShareDialog();
        }
    }

    /**
     * Holds the target action for openTargetAction; removed after it is applied.
     */
    public class OpenTargetActionCommand extends ViewCommand<IxteLixView> {
        public final EndOfTeamTrialTargetAction targetAction;
        OpenTargetActionCommand(EndOfTeamTrialTargetAction targetAction) {
            super("openTargetAction", OneExecutionStateStrategy.class);
            this.targetAction = targetAction;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.openTargetAction(targetAction);
        }
    }

    /**
     * Holds the day count; unlike ShowDaysLeftCommand it is removed once applied.
     */
    public class ShowCounterCommand extends ViewCommand<IxteLixView> {
        public final int days;
        ShowCounterCommand(int days) {
            super("showCounter", OneExecutionStateStrategy.class);
            this.days = days;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showCounter(days);
        }
    }

    /**
     * No arguments; applied once and removed.
     */
    public class ShowSuccessCommand extends ViewCommand<IxteLixView> {
        ShowSuccessCommand() {
            super("showSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showSuccess();
        }
    }

    /**
     * Holds the message text; each call's message is shown once.
     */
    public class ShowMessageCommand extends ViewCommand<IxteLixView> {
        public final String message;
        ShowMessageCommand(String message) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showMessage(message);
        }
    }

    /**
     * No arguments; applied once and removed.
     */
    public class ShowContactSupportCommand extends ViewCommand<IxteLixView> {
        ShowContactSupportCommand() {
            super("showContactSupport", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showContactSupport();
        }
    }

    /**
     * Holds the enabled flag; a newer call replaces it in the queue.
     */
    public class SetSubmitEnabledCommand extends ViewCommand<IxteLixView> {
        public final boolean enabled;
        SetSubmitEnabledCommand(boolean enabled) {
            super("setSubmitEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.setSubmitEnabled(enabled);
        }
    }

    /**
     * Holds the checked flag; a newer call replaces it in the queue.
     */
    public class SetCheckboxCheckedCommand extends ViewCommand<IxteLixView> {
        public final boolean checked;
        SetCheckboxCheckedCommand(boolean checked) {
            super("setCheckboxChecked", AddToEndSingleStrategy.class);
            this.checked = checked;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.setCheckboxChecked(checked);
        }
    }

    /**
     * Holds the visibility flag for the hint; only the newest is replayed.
     */
    public class SetHintVisibleCommand extends ViewCommand<IxteLixView> {
        public final boolean visible;
        SetHintVisibleCommand(boolean visible) {
            super("setHintVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.setHintVisible(visible);
        }
    }

    /**
     * Holds the visibility flag for the divider; only the newest is replayed.
     */
    public class SetDividerVisibleCommand extends ViewCommand<IxteLixView> {
        public final boolean visible;
        SetDividerVisibleCommand(boolean visible) {
            super("setDividerVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.setDividerVisible(visible);
        }
    }

    /**
     * Holds the target action passed on to openPlanPage; applied once.
     */
    public class OpenPlanPageCommand extends ViewCommand<IxteLixView> {
        public final EndOfTeamTrialTargetAction eot_target_action;
        OpenPlanPageCommand(EndOfTeamTrialTargetAction eot_target_action) {
            super("openPlanPage", OneExecutionStateStrategy.class);
            this.eot_target_action = eot_target_action;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.openPlanPage(eot_target_action);
        }
    }

    /**
     * Holds the error text; each call's text is shown once.
     */
    public class ShowErrorMessageCommand extends ViewCommand<IxteLixView> {
        public final String message;
        ShowErrorMessageCommand(String message) {
            super("showErrorMessage", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showErrorMessage(message);
        }
    }

    /**
     * No arguments; removed from the queue after its first application.
     */
    public class ShowTrialEndedCommand extends ViewCommand<IxteLixView> {
        ShowTrialEndedCommand() {
            super("showTrialEnded", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showTrialEnded();
        }
    }

    /**
     * No arguments; applied once and removed.
     */
    public class ShowPlansCommand extends ViewCommand<IxteLixView> {
        ShowPlansCommand() {
            super("showPlans", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showPlans();
        }
    }

    /**
     * No arguments; applied once and removed.
     */
    public class ShowPlanScreenCommand extends ViewCommand<IxteLixView> {
        ShowPlanScreenCommand() {
            super("showPlanScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showPlanScreen();
        }
    }

    /**
     * No arguments; applied once and removed.
     */
    public class ShowInviteSentCommand extends ViewCommand<IxteLixView> {
        ShowInviteSentCommand() {
            super("showInviteSent", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showInviteSent();
        }
    }

    /**
     * No arguments; one-shot, unlike HideLoadingCommand.
     */
    public class ShowLoadingCommand extends ViewCommand<IxteLixView> {
        ShowLoadingCommand() {
            super("showLoading", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showLoading();
        }
    }

    /**
     * No arguments; AddToEndSingleStrategy keeps it queued after it is applied.
     */
    public class HideLoadingCommand extends ViewCommand<IxteLixView> {
        HideLoadingCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.hideLoading();
        }
    }

    /**
     * No arguments; applied once and removed.
     */
    public class ShowDoneCommand extends ViewCommand<IxteLixView> {
        ShowDoneCommand() {
            super("showDone", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showDone();
        }
    }

    /**
     * No arguments; applied once and removed.
     */
    public class ShowGroupCreatedCommand extends ViewCommand<IxteLixView> {
        ShowGroupCreatedCommand() {
            super("showGroupCreated", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showGroupCreated();
        }
    }

    /**
     * No arguments; applied once and removed.
     */
    public class HideKeyboardCommand extends ViewCommand<IxteLixView> {
        HideKeyboardCommand() {
            super("hideKeyboard", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.hideKeyboard();
        }
    }

    /**
     * No arguments; one-shot, so the dialog is not reopened by a later attach.
     */
    public class ShowUpgradeDialogCommand extends ViewCommand<IxteLixView> {
        ShowUpgradeDialogCommand() {
            super("showUpgradeDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showUpgradeDialog();
        }
    }

    /**
     * Holds the checked flag for the switch; only the newest is replayed.
     */
    public class SetSwitchCheckedCommand extends ViewCommand<IxteLixView> {
        public final boolean checked;
        SetSwitchCheckedCommand(boolean checked) {
            super("setSwitchChecked", AddToEndSingleStrategy.class);
            this.checked = checked;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.setSwitchChecked(checked);
        }
    }

    /**
     * Holds the step number; a newer step replaces it in the queue.
     */
    public class ShowStepCommand extends ViewCommand<IxteLixView> {
        public final int step;
        ShowStepCommand(int step) {
            super("showStep", AddToEndSingleStrategy.class);
            this.step = step;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.showStep(step);
        }
    }

    /**
     * Holds the visibility flag for the empty view; only the newest is replayed.
     */
    public class SetEmptyVisibleCommand extends ViewCommand<IxteLixView> {
        public final boolean visible;
        SetEmptyVisibleCommand(boolean visible) {
            super("setEmptyVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.setEmptyVisible(visible);
        }
    }

    /**
     * Holds the visibility flag for the retry control; only the newest is replayed.
     */
    public class SetRetryVisibleCommand extends ViewCommand<IxteLixView> {
        public final boolean visible;
        SetRetryVisibleCommand(boolean visible) {
            super("setRetryVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(IxteLixView mvpView) {
            mvpView.setRetryVisible(visible);
        }
    }
}
