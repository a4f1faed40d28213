/*
 * Declares every command a presenter can push to this screen, each annotated with a Moxy strategy.
 * Calls marked AddToEndSingle keep only their latest invocation for a view that attaches later.
 * Calls marked OneExecution are delivered once and then dropped.
 */
package app.ixtelix.view;

import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface IxteLixView extends MvpView {
    @AddToEndSingle
    void setProgressVisible(boolean visible);

    @AddToEndSingle
    void setButtonsEnabled(boolean enabled);

    /**
     * Only the latest call's title, description, label and icon resource are replayed together;
     * earlier calls are discarded as a whole, not merged per argument.
     */
    @AddToEndSingle
    void showTrialDetails(String title, String description, String buttonLabel, int iconRes);

    @OneExecution
    void closeScreen();

    @OneExecution
    void closeFlow();

    @OneExecution
    void navigateToTargetAction(EndOfTeamTrialTargetAction targetAction);
    @AddToEndSingle
    void showDaysLeft(int days);

    @AddToEndSingle
    void showEmptyState();

    @AddToEndSingle
    void setInviteButtonEnabled(boolean enabled);

    @AddToEndSingle
    void showTrialExpired();
    @OneExecution
    void showError();
    @OneExecution
    void showInviteMembers();
    @OneExecution
    void showShareDialog();

    @OneExecution
    void openTargetAction(EndOfTeamTrialTargetAction targetAction);

    /**
     * showCounter is OneExecution while showDaysLeft is AddToEndSingle, so only the number passed
     * to showDaysLeft survives a view being recreated.
     */
    @OneExecution
    void showCounter(int days);

    @OneExecution
    void showSuccess();

    @OneExecution
    void showMessage(String message);

    @OneExecution
    void showContactSupport();

    @AddToEndSingle
    void setSubmitEnabled(boolean enabled);

    @AddToEndSingle
    void setCheckboxChecked(boolean checked);

    @AddToEndSingle
    void setHintVisible(boolean visible);

    @AddToEndSingle
    void setDividerVisible(boolean visible);

    @OneExecution
    void openPlanPage(EndOfTeamTrialTargetAction eot_target_action);

    @OneExecution
    void showErrorMessage(String message);

    @OneExecution
    void showTrialEnded();

    @OneExecution
    void showPlans();
    @OneExecution
    void showPlanScreen();
    @OneExecution
    void showInviteSent();
    /**
     * showLoading is OneExecution and hideLoading is AddToEndSingle. A recreated view is replayed
     * the last hideLoading but never a showLoading that was already delivered.
     */
    @OneExecution
    void showLoading();
    @AddToEndSingle
    void hideLoading();
    @OneExecution
    void showDone();
    @OneExecution
    void showGroupCreated();
    @OneExecution
    void hideKeyboard();
    @OneExecution
    void showUpgradeDialog();
    @AddToEndSingle
    void setSwitchChecked(boolean checked);
    /**
     * The last step number passed is replayed, so a recreated view shows that step without the
     * presenter calling again.
     */
    @AddToEndSingle
    void showStep(int step);
    @AddToEndSingle
    void setEmptyVisible(boolean visible);
    @AddToEndSingle
    void setRetryVisible(boolean visible);
}
