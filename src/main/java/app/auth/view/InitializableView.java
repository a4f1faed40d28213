/*
 * Moxy view contract whose setup call is replayed to each attaching view, while dismissal runs
 * only once.
 */
package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface InitializableView extends MvpView {
    @AddToEndSingle
    void initView();

    @OneExecution
    void dismiss();
}
