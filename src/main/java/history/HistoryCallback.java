package history;

import com.server.auditor.ssh.client.models.UsedHost;

/** What the history section does with its rows. */
public interface HistoryCallback {
    void onHostClick(UsedHost host, long id);

    void onConnect(UsedHost host);

    void onAddToHost(UsedHost host);

    void onDeleteHosts(long[] ids, boolean sync);
}
