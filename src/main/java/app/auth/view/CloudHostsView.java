package app.auth.view;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * Only updateClearMenuVisibility and initView are replayed to a recreated view, so the last progress state
 * survives recreation. Every other call, including updateLoadingLayoutVisibility and openClearPopupMenu, runs once
 * and is not restored.
 */
public interface CloudHostsView extends MvpView {
    @OneExecution
    void setRegionValue(String id);

    @AddToEndSingle
    void updateClearMenuVisibility(boolean show);

    @OneExecution
    void openClearPopupMenu();

    @OneExecution
    void updateLoadingLayoutVisibility(boolean refreshing);

    @OneExecution
    void setSecretTokenValue(String query);

    @OneExecution
    void showRegionPickerDialog();

    @AddToEndSingle
    void initView();

    @OneExecution
    void showAccessKeyFieldErrorMessage(String hostAddress);

    @OneExecution
    void navigateUp();

    @OneExecution
    void setSpecificBucketValue(String message);

    @OneExecution
    void connectToBucket(HostBucketWrapper bucket);

    @OneExecution
    void setAccessKeyValue(String groupName);

    @OneExecution
    void navigateToBucketsList(List<? extends HostBucketWrapper> buckets);

    @OneExecution
    void showRegionFieldErrorMessage(String teamName);

    @OneExecution
    void showOfflineError();

    @OneExecution
    void showSecretTokenFieldErrorMessage(String message);
}
