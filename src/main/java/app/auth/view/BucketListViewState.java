/*
 * Records BucketListView calls as Moxy commands and forwards each one to the attached views. Each
 * method queues its command through viewCommands.beforeApply and returns early when no view is
 * attached, leaving the command waiting. Otherwise it calls the views directly and then
 * afterApply. showBuckets keeps its latest list for views that attach later, while finishSelection
 * and navigateUp are dropped after one delivery.
 */
package app.auth.view;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.Iterator;
import java.util.List;

import app.renvatix.model.ContainerItem;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class BucketListViewState extends MvpViewState<BucketListView> implements BucketListView {
    @Override
    public void finishSelection(HostBucketWrapper bucket) {
        FinishSelectionCommand command = new FinishSelectionCommand(bucket);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((BucketListView) iterator.next()).finishSelection(bucket);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void navigateUp() {
        NavigateUpCommand command = new NavigateUpCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((BucketListView) iterator.next()).navigateUp();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showBuckets(List<? extends ContainerItem> buckets) {
        SetBucketsCommand command = new SetBucketsCommand(buckets);
        this.viewCommands.beforeApply(command);
        // Example: showBuckets called while detached leaves its command queued, and the view that
        // attaches next is given the list.
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((BucketListView) iterator.next()).showBuckets(buckets);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Holds the list given to showBuckets; a newer call replaces it in the queue, and it is
     * applied again each time a view attaches.
     */
    public class SetBucketsCommand extends ViewCommand<BucketListView> {
        public final List<? extends ContainerItem> buckets;

        SetBucketsCommand(List<? extends ContainerItem> buckets) {
            super("initView", AddToEndSingleStrategy.class);
            this.buckets = buckets;
        }

        @Override
        public void apply(BucketListView view) {
            view.showBuckets(this.buckets);
        }
    }

    /**
     * Delivered once; a view recreated after delivery is not sent up again.
     */
    public class NavigateUpCommand extends ViewCommand<BucketListView> {
        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(BucketListView view) {
            view.navigateUp();
        }
    }

    /**
     * Carries the chosen bucket; if no view is attached it stays queued until one attaches, then
     * it is delivered once and removed.
     */
    public class FinishSelectionCommand extends ViewCommand<BucketListView> {
        public final HostBucketWrapper bucket;

        FinishSelectionCommand(HostBucketWrapper bucket) {
            super("finishSelection", OneExecutionStateStrategy.class);
            this.bucket = bucket;
        }

        @Override
        public void apply(BucketListView view) {
            view.finishSelection(this.bucket);
        }
    }
}
