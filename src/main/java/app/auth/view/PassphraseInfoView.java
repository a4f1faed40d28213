/*
 * Declares the passphrase info screen's calls beyond InitializableView; all are OneExecution, so
 * each reaches a view once and is not replayed on later attaches.
 */
package app.auth.view;

import moxy.viewstate.strategy.alias.OneExecution;

public interface PassphraseInfoView extends InitializableView {

    @OneExecution
    void showRetryDialog();

    @OneExecution
    void showNetworkError();

    @OneExecution
    void showUnexpectedError();

    @OneExecution
    void showInfoMessage(String isKeySDKofImportedAccount);

    @OneExecution
    void showRequirements();

    @OneExecution
    void showPassphraseHint();
}
