/*
 * Moxy view that receives host data from a presenter. Id arrays, host lists, chaining hosts,
 * hiding progress and the empty state are delivered once. Selection, refresh state, text and
 * filter are kept and replayed to a view that reattaches.
 */
package app.auth.view;

import android.text.SpannableStringBuilder;

import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;
import hosts.HostBucketItem.HostSelection;

public interface HostsView extends MvpView {

    @OneExecution
    void showHostIds(long[] hostIds);

    @OneExecution
    void showEmpty();

    @AddToEndSingle
    void showSelection(HostSelection hostSelection);

    @OneExecution
    void showChainingHost(ChainingHost chainingHost);

    @OneExecution
    void showHosts(ArrayList<Host> hosts);

    @AddToEndSingle
    void showRefresh();

    @OneExecution
    void hideProgress();

    @AddToEndSingle
    void showText(SpannableStringBuilder text);

    /**
     * Only the latest filter is kept, because a new call replaces the stored one.
     */
    @AddToEndSingle
    void showFilter(String filter);
}
