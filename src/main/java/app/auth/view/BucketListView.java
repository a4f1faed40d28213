/*
 * Declares a bucket list view where showBuckets keeps its latest list for replay after
 * reattaching, while finishSelection and navigateUp run once and are then dropped.
 */
package app.auth.view;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.List;

import app.renvatix.model.ContainerItem;
import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface BucketListView extends MvpView {

    @OneExecution
    void finishSelection(HostBucketWrapper bucket);

    @OneExecution
    void navigateUp();

    @AddToEndSingle
    void showBuckets(List<? extends ContainerItem> buckets);
}
