/*
 * Moxy view contract for a host browser: path and host-list updates, search versus normal action
 * bar, sort menu, adding a host to a chain, and ending the flow. Every call except setup runs
 * once.
 */
package app.auth.view;

import java.util.List;

import app.renvatix.model.ContainerItem;
import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface RenvaTixView extends MvpView {
    @AddToEndSingle
    void initView();

    @OneExecution
    void updatePathView(Long pathId);

    @OneExecution
    void showSearchUiForActionBar();

    @OneExecution
    void showUsualUiForActionBar();

    @OneExecution
    void updateHostList(List<? extends ContainerItem> hosts);

    @OneExecution
    void finishFlow();

    @OneExecution
    void addHostToChain(long hostId);

    @OneExecution
    void showSortMenu();
}
