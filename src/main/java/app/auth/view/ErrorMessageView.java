/*
 * Moxy view that shows a message once; the message is not replayed when the view reattaches.
 */
package app.auth.view;

import moxy.viewstate.strategy.alias.OneExecution;

public interface ErrorMessageView extends InitializableView {

    @OneExecution
    void showMessage(String message);

}
