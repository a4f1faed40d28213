/*
 * Moxy view contract for the package editor. initView is kept as the latest call for views that
 * attach later. Every other call, from the scope and save-button toggles to alerts, navigation and
 * closing after saving, is delivered once and then dropped.
 */
package app.auth.view;

import android.text.Editable;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The snippet package editor: its name, whether it is the team's, and saving. */
public interface PackageEditView extends MvpView {
    @AddToEndSingle
    void initView();

    @OneExecution
    void setName(Editable name);

    @OneExecution
    void showScopeSelector();

    @OneExecution
    void showWithoutScopeSelector();

    @OneExecution
    void showTeamStateOfPackage();

    @OneExecution
    void showPersonalStateOfPackage();

    @OneExecution
    void enableSaveButton();

    @OneExecution
    void disableSaveButton();

    @OneExecution
    void closeScreenAfterSaving(long packageId);

    @OneExecution
    void showNotEnoughPermissionAlert();

    @OneExecution
    void showExistPackageNameAlert();

    @OneExecution
    void navigateUp();

    @OneExecution
    void updateTitle(String title);
}
