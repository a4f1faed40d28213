/*
 * Selection screen calls: only initView is replayed to a re-attached view, and every other call
 * runs once.
 */
package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface SelectionView extends MvpView {
    @OneExecution
    void showItems(String value);

    @AddToEndSingle
    void initView();

    @OneExecution
    void closeFlow();

    @OneExecution
    void showLoading();

    @OneExecution
    void showSelectedItem(String item);
}
