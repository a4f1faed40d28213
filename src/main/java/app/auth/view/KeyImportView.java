/*
 * Moxy view for key import. Key details and title are kept and replayed on reattach, while
 * clearing, errors, messages and hiding the dialog run once.
 */
package app.auth.view;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface KeyImportView extends InitializableView {

    @AddToEndSingle
    void showKeys(String generatedKeyName, String genratedKeyId, String password);

    @OneExecution
    void clearList();

    @OneExecution
    void showError(String message);

    @OneExecution
    void showMessage(String message);

    @OneExecution
    void hideDialog();

    @AddToEndSingle
    void showTitle(String title);
}
