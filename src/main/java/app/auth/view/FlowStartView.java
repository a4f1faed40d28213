/*
 * Moxy view with a start state that is kept for replay after reattach, plus progress and finish
 * commands that run once.
 */
package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface FlowStartView extends MvpView {

    @AddToEndSingle
    void showStart();

    @OneExecution
    void showProgress();

    @OneExecution
    void finish();

}
