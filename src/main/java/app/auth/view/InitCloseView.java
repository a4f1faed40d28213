/*
 * Moxy view whose initialisation is kept for replay on reattach, and whose flow closing runs once.
 */
package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface InitCloseView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void closeFlow();

}
