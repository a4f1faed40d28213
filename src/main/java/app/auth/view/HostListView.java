/*
 * Calls a presenter makes on a host list screen. The list contents, initView and
 * showRecyclerViewScreen are kept for replay, keeping only the latest of each. Navigation, connect
 * and edit requests run once and are not restored.
 */
package app.auth.view;

import app.renvatix.model.ContainerItem;

import com.server.auditor.ssh.client.models.Host;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface HostListView extends MvpView {
    @OneExecution
    void openCloudScreen();

    @AddToEndSingle
    void updateList(List<? extends ContainerItem> items, Long groupId);

    @AddToEndSingle
    void initView();

    @OneExecution
    void navigateUp();

    @AddToEndSingle
    void showRecyclerViewScreen();

    @OneExecution
    void openNewHostScreen();

    @OneExecution
    void openLocalDirectorySelectorScreen();

    @OneExecution
    void connectToSelectedHost(Host host);

    @OneExecution
    void openEditHostScreen(Host host);
}
