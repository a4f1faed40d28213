/*
 * Declares the commands sent to this screen. Each is marked one-execution, so Moxy delivers a call
 * once, holds it until a view attaches if none is attached, and does not replay it on a later
 * attach.
 */
package app.auth.view;

import moxy.viewstate.strategy.alias.OneExecution;

public interface ChoosePlanScreenView extends InitializableView {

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
