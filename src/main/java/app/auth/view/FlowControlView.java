/*
 * Moxy view that drives a flow. Closing, finishing and resetting run once, while the start screen
 * is kept and replayed to a reattached view.
 */
package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface FlowControlView extends MvpView {

    @OneExecution
    void showCloseFlow();

    @OneExecution
    void finish();

    @OneExecution
    void reset();

    @AddToEndSingle
    void showStart();

}
