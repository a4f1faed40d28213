/*
 * View contract whose host-list and scheduled-deletion calls each reach a view once, then are
 * dropped.
 */
package app.auth.view;

import java.util.List;

import com.server.auditor.ssh.client.models.Host2;

import moxy.viewstate.strategy.alias.OneExecution;

public interface HostListView2 extends InitializableView {

    @OneExecution
    void showHosts(List<Host2> hosts);

    @OneExecution
    void showScheduledDeletion(String authType, long endTime);

}
