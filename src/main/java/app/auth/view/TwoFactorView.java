/*
 * Declares the calls a presenter can make on a code-entry view. The AddToEndSingle calls
 * (next-button state, code-field visibility and initView) are restored when a view reattaches,
 * while the rest run once.
 */
package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface TwoFactorView extends MvpView {

    @AddToEndSingle
    void setNextButtonEnabled(boolean value);

    @OneExecution
    void showCodeResent();

    /**
     * setLoading is one-shot, so a recreated view does not receive the loading state again from
     * the queue.
     */
    @OneExecution
    void setLoading(boolean value);

    @OneExecution
    void setPasswordVisible(boolean value);

    @AddToEndSingle
    void initView();

    @OneExecution
    void showCancelDialog();

    @OneExecution
    void navigateBack();

    @OneExecution
    void showHelp();

    @AddToEndSingle
    void setCodeFieldVisible(boolean value);

}
