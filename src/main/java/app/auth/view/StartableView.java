/*
 * Moxy view contract with a replayed setup call and a one-shot refresh.
 */
package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface StartableView extends MvpView {
    @AddToEndSingle
    void initView();

    @OneExecution
    void refresh();
}
