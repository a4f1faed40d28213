/*
 * Declares secret clearing and confirmation calls, each delivered once, never replayed.
 */
package app.auth.view;

import moxy.viewstate.strategy.alias.OneExecution;

public interface SecretView extends InitializableView {
    @OneExecution
    void clearSecret();

    @OneExecution
    void confirmSecret(String secret);
}
