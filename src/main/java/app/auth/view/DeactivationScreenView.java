/*
 * Lists the commands a presenter sends to this screen. Every method is one-execution, so a call
 * reaches a view once, is held while none is attached, and is dropped after delivery.
 */
package app.auth.view;

import moxy.viewstate.strategy.alias.OneExecution;

public interface DeactivationScreenView extends InitializableView {

    @OneExecution
    void showCounter(final int time);

    @OneExecution
    void showEmptyState();

    @OneExecution
    void showContent();

    @OneExecution
    void showRetryButton();

    @OneExecution
    void showCancelButton();

    @OneExecution
    void hideCancelButton();

    @OneExecution
    void setSubmitEnabled(final boolean isEnabled);

    @OneExecution
    void clearInput();

    @OneExecution
    void showError();

    @OneExecution
    void showHint(final String promo);

    @OneExecution
    void hideLoader();
}
