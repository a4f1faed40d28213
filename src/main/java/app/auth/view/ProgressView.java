/*
 * Moxy view whose start state is replayed on reattach, while stop and reset run once.
 */
package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface ProgressView extends MvpView {

    @AddToEndSingle
    void showStart();

    @OneExecution
    void stop();

    @OneExecution
    void reset();

}
