/*
 * Declares the calls a presenter makes on a screen with two progress buttons and an error message.
 * Only initView is kept and replayed to a re-attached view. Every other call runs once.
 */
package app.auth.view;

import com.server.auditor.ssh.client.widget.ProgressButton;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface ActionButtonView extends MvpView {
    @OneExecution
    void showProgressBar();

    @OneExecution
    void hideProgressBar();

    @OneExecution
    void setLeftButtonState(ProgressButton.ButtonState buttonState);

    @OneExecution
    void hideDialog();

    /**
     * A later initView replaces any earlier queued one, so at most one is replayed.
     */
    @AddToEndSingle
    void initView();

    @OneExecution
    void navigateUp();

    @OneExecution
    void hideErrorMessage();

    @OneExecution
    void showErrorMessage(String message);

    @OneExecution
    void setRightButtonState(ProgressButton.ButtonState buttonState);
}
