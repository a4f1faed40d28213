/*
 * Declares form calls for progress, spinner, saving toggles, host name, port, keep-alive, field
 * clearing and error text. Every call declared here runs once, so none is replayed to a recreated
 * view.
 */
package app.auth.view;

import moxy.viewstate.strategy.alias.OneExecution;

public interface SettingsView extends InitializableView2 {
    @OneExecution
    void hideProgress();

    @OneExecution
    void showSaveButton();

    @OneExecution
    void resetForm();

    @OneExecution
    void showSpinner();

    @OneExecution
    void hideSpinner();

    @OneExecution
    void enableSaving();

    @OneExecution
    void disableSaving();

    @OneExecution
    void setHostName(String hostName);

    @OneExecution
    void setPort(int port);

    @OneExecution
    void clearFields();

    @OneExecution
    void setKeepAlive(boolean keepAlive);

    @OneExecution
    void showErrorMessage(String message);
}
