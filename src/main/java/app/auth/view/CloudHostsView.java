package app.auth.view;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * Only showProgress and initView are replayed to a recreated view, so the last progress state
 * survives recreation. Every other call, including showRefreshing and showEmptyState, runs once
 * and is not restored.
 */
public interface CloudHostsView extends MvpView {
    @OneExecution
    void showId(String id);

    @AddToEndSingle
    void showProgress(boolean show);

    @OneExecution
    void showEmptyState();

    @OneExecution
    void showRefreshing(boolean refreshing);

    @OneExecution
    void showSearchQuery(String query);

    @OneExecution
    void hideKeyboard();

    @AddToEndSingle
    void initView();

    @OneExecution
    void showHostAddress(String hostAddress);

    @OneExecution
    void navigateUp();

    @OneExecution
    void showInfoMessage(String message);

    @OneExecution
    void showBucket(HostBucketWrapper bucket);

    @OneExecution
    void showGroupName(String groupName);

    @OneExecution
    void showBuckets(List<? extends HostBucketWrapper> buckets);

    @OneExecution
    void showTeamName(String teamName);

    @OneExecution
    void showEmptyMessage();

    @OneExecution
    void showAlert(String message);
}
