/*
 * Lets calls on a CloudHostsView outlive a detached or recreated view by queuing them in
 * viewCommands. Each public method builds its command and passes it to beforeApply, so the queue
 * follows the command's strategy. It then either returns at once when no view is attached, or
 * calls the method on the attached views and finishes with afterApply. initView and
 * updateClearMenuVisibility use AddToEndSingleStrategy and stay queued for replay. The other
 * fourteen use OneExecutionStateStrategy and wait in the queue only until a view has received
 * them. The inner commands hold the arguments and call the view again when the queue is replayed
 * on attach.
 */
package app.auth.view;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Implements CloudHostsView by recording each call as a command and forwarding it to every
 * attached view. Each command carries the method's name as its tag and calls that method with the stored argument.
 */
public class BucketEditViewState extends MvpViewState<CloudHostsView> implements CloudHostsView {
    @Override
    public void setRegionValue(String id) {
        SetRegionValueCommand command = new SetRegionValueCommand(id);
        // beforeApply has to run before the no-view check so the command is queued even when
        // nothing is attached; for this one-shot strategy it is appended to the end of the queue.
        this.viewCommands.beforeApply(command);
        // Returning here skips afterApply, so the command stays queued. Example: two
        // setRegionValue calls while detached leave both commands queued, and a view that attaches
        // later receives both ids in call order, after which both are removed.
        if (this.hasNotView()) {
            return;
        }
        // The raw Iterator yields Object, hence the cast to CloudHostsView for each attached view.
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((CloudHostsView) iterator.next()).setRegionValue(id);
        }
        // afterApply runs only after the attached views have received the call; for a one-shot
        // command it removes the command from the queue, so later attaches do not see it again.
        this.viewCommands.afterApply(command);
    }

    /**
     * Worked example: while detached, calls with true and then false leave only the false command
     * queued, because AddToEndSingleStrategy drops the earlier command of the same type; the
     * attaching view then gets false.
     */
    @Override
    public void updateClearMenuVisibility(boolean visible) {
        UpdateClearMenuVisibilityCommand command = new UpdateClearMenuVisibilityCommand(visible);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((CloudHostsView) iterator.next()).updateClearMenuVisibility(visible);
        }
        // For this strategy afterApply leaves the command in the queue, so it is still there after
        // live delivery and is applied again to each view attached later.
        this.viewCommands.afterApply(command);
    }

    /**
     * Carries no argument; two calls made while no view is attached leave two one-shot commands
     * queued, so the attaching view has the menu opened twice.
     */
    @Override
    public void openClearPopupMenu() {
        OpenClearPopupMenuCommand command = new OpenClearPopupMenuCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((CloudHostsView) iterator.next()).openClearPopupMenu();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void updateLoadingLayoutVisibility(boolean refreshing) {
        // Unlike updateClearMenuVisibility, the refreshing flag runs once. A view attaching after delivery does
        // not get it back.
        UpdateLoadingLayoutVisibilityCommand command = new UpdateLoadingLayoutVisibilityCommand(refreshing);
        this.viewCommands.beforeApply(command);
        // A call made while detached is still held here, and the first view to attach receives
        // this refreshing value once.
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((CloudHostsView) iterator.next()).updateLoadingLayoutVisibility(refreshing);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The query argument is stored in SetSecretTokenValueCommand and passed on unchanged; it stays
     * in the queue only until some view has received it.
     */
    @Override
    public void setSecretTokenValue(String query) {
        SetSecretTokenValueCommand command = new SetSecretTokenValueCommand(query);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((CloudHostsView) iterator.next()).setSecretTokenValue(query);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * No argument is stored; the dialog request reaches the attached views now, or otherwise the
     * first view that attaches, and is then dropped.
     */
    @Override
    public void showRegionPickerDialog() {
        ShowRegionPickerDialogCommand command = new ShowRegionPickerDialogCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((CloudHostsView) iterator.next()).showRegionPickerDialog();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void initView() {
        // Besides updateClearMenuVisibility, this is the only call kept for replay, so each recreated view is
        // initialized again.
        InitViewCommand command = new InitViewCommand();
        // With AddToEndSingleStrategy, beforeApply first removes an earlier queued
        // InitViewCommand, so repeated initView calls leave a single init to replay on each
        // attach.
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((CloudHostsView) iterator.next()).initView();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The address argument goes into ShowAccessKeyFieldErrorMessageCommand, so a detached view
     * still shows this error once after attaching, but a view recreated after delivery does not.
     */
    @Override
    public void showAccessKeyFieldErrorMessage(String address) {
        ShowAccessKeyFieldErrorMessageCommand command = new ShowAccessKeyFieldErrorMessageCommand(address);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((CloudHostsView) iterator.next()).showAccessKeyFieldErrorMessage(address);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Sends navigation through the one-shot queue: a navigateUp issued while detached still
     * happens once after a view attaches, and recreating the view afterwards does not repeat it.
     */
    @Override
    public void navigateUp() {
        NavigateUpCommand command = new NavigateUpCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((CloudHostsView) iterator.next()).navigateUp();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Each call queues its own SetSpecificBucketValueCommand, so several calls made while detached
     * are all delivered, in call order.
     */
    @Override
    public void setSpecificBucketValue(String message) {
        SetSpecificBucketValueCommand command = new SetSpecificBucketValueCommand(message);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((CloudHostsView) iterator.next()).setSpecificBucketValue(message);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The bucket reference itself is stored, not a copy, so the view receives the object as it
     * stands when the command is applied.
     */
    @Override
    public void connectToBucket(HostBucketWrapper bucket) {
        ConnectToBucketCommand command = new ConnectToBucketCommand(bucket);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((CloudHostsView) iterator.next()).connectToBucket(bucket);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * name follows the same one-shot path and is never replayed to a view recreated after
     * delivery.
     */
    @Override
    public void setAccessKeyValue(String name) {
        SetAccessKeyValueCommand command = new SetAccessKeyValueCommand(name);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((CloudHostsView) iterator.next()).setAccessKeyValue(name);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The same list reference passed here reaches the view, both on live delivery and when a
     * queued command is applied later.
     */
    @Override
    public void navigateToBucketsList(List<? extends HostBucketWrapper> buckets) {
        NavigateToBucketsListCommand command = new NavigateToBucketsListCommand(buckets);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((CloudHostsView) iterator.next()).navigateToBucketsList(buckets);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showRegionFieldErrorMessage(String name) {
        // Like the other field errors, this one waits in the queue while detached and is delivered
        // once.
        ShowRegionFieldErrorMessageCommand command = new ShowRegionFieldErrorMessageCommand(name);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((CloudHostsView) iterator.next()).showRegionFieldErrorMessage(name);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showOfflineError() {
        // Has no payload; each call is its own queued command, so calls made while detached are
        // not merged into one.
        ShowOfflineErrorCommand command = new ShowOfflineErrorCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((CloudHostsView) iterator.next()).showOfflineError();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showSecretTokenFieldErrorMessage(String message) {
        // All three field-error calls use the one-shot strategy, so none of the messages reappears
        // on a view recreated after delivery.
        ShowSecretTokenFieldErrorMessageCommand command = new ShowSecretTokenFieldErrorMessageCommand(message);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((CloudHostsView) iterator.next()).showSecretTokenFieldErrorMessage(message);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * apply is what runs during replay. Unlike the public initView, it calls the one view passed
     * in and does not touch the queue.
     */
    public class InitViewCommand extends ViewCommand<CloudHostsView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CloudHostsView view) {
            view.initView();
        }
    }

    /**
     * Carries the updateClearMenuVisibility flag. Only the latest value is kept for replay.
     */
    public class UpdateClearMenuVisibilityCommand extends ViewCommand<CloudHostsView> {
        /**
         * Read by apply on every replay; being final, the replayed value is exactly the one given
         * to updateClearMenuVisibility.
         */
        public final boolean clearMenuVisible;

        UpdateClearMenuVisibilityCommand(boolean clearMenuVisible) {
            super("updateClearMenuVisibility", AddToEndSingleStrategy.class);
            this.clearMenuVisible = clearMenuVisible;
        }

        @Override
        public void apply(CloudHostsView view) {
            view.updateClearMenuVisibility(this.clearMenuVisible);
        }
    }

    /**
     * Holds no data; once delivered it is removed from the queue, so a recreated view does not
     * navigate up again.
     */
    public class NavigateUpCommand extends ViewCommand<CloudHostsView> {
        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(CloudHostsView view) {
            view.navigateUp();
        }
    }

    /**
     * Delivers showRegionPickerDialog once.
     */
    public class ShowRegionPickerDialogCommand extends ViewCommand<CloudHostsView> {
        ShowRegionPickerDialogCommand() {
            super("showRegionPickerDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(CloudHostsView view) {
            view.showRegionPickerDialog();
        }
    }

    /**
     * Delivers setRegionValue once with the stored id.
     */
    public class SetRegionValueCommand extends ViewCommand<CloudHostsView> {
        /**
         * Stored as passed and forwarded by apply without checks, so a null id reaches the view as
         * null.
         */
        public final String regionValue;

        SetRegionValueCommand(String regionValue) {
            super("setRegionValue", OneExecutionStateStrategy.class);
            this.regionValue = regionValue;
        }

        @Override
        public void apply(CloudHostsView view) {
            view.setRegionValue(this.regionValue);
        }
    }

    /**
     * Delivers setSpecificBucketValue once with the stored message.
     */
    public class SetSpecificBucketValueCommand extends ViewCommand<CloudHostsView> {
        /**
         * Holds the message argument of setSpecificBucketValue unchanged.
         */
        public final String specificBucketValue;

        SetSpecificBucketValueCommand(String specificBucketValue) {
            super("setSpecificBucketValue", OneExecutionStateStrategy.class);
            this.specificBucketValue = specificBucketValue;
        }

        @Override
        public void apply(CloudHostsView view) {
            view.setSpecificBucketValue(this.specificBucketValue);
        }
    }

    /**
     * Delivers setAccessKeyValue once with the stored name.
     */
    public class SetAccessKeyValueCommand extends ViewCommand<CloudHostsView> {
        /**
         * Holds the name argument of setAccessKeyValue unchanged.
         */
        public final String accessKeyValue;

        SetAccessKeyValueCommand(String accessKeyValue) {
            super("setAccessKeyValue", OneExecutionStateStrategy.class);
            this.accessKeyValue = accessKeyValue;
        }

        @Override
        public void apply(CloudHostsView view) {
            view.setAccessKeyValue(this.accessKeyValue);
        }
    }

    /**
     * Delivers setSecretTokenValue once with the stored query.
     */
    public class SetSecretTokenValueCommand extends ViewCommand<CloudHostsView> {
        /**
         * Holds the query argument of setSecretTokenValue unchanged.
         */
        public final String secretTokenValue;

        SetSecretTokenValueCommand(String secretTokenValue) {
            super("setSecretTokenValue", OneExecutionStateStrategy.class);
            this.secretTokenValue = secretTokenValue;
        }

        @Override
        public void apply(CloudHostsView view) {
            view.setSecretTokenValue(this.secretTokenValue);
        }
    }

    /**
     * Delivers showAccessKeyFieldErrorMessage once with the stored address.
     */
    public class ShowAccessKeyFieldErrorMessageCommand extends ViewCommand<CloudHostsView> {
        /**
         * Holds the address argument passed to showAccessKeyFieldErrorMessage.
         */
        public final String accessKeyError;

        ShowAccessKeyFieldErrorMessageCommand(String accessKeyError) {
            super("showAccessKeyFieldErrorMessage", OneExecutionStateStrategy.class);
            this.accessKeyError = accessKeyError;
        }

        @Override
        public void apply(CloudHostsView view) {
            view.showAccessKeyFieldErrorMessage(this.accessKeyError);
        }
    }

    /**
     * Delivers showSecretTokenFieldErrorMessage once with the stored message.
     */
    public class ShowSecretTokenFieldErrorMessageCommand extends ViewCommand<CloudHostsView> {
        /**
         * Holds the message argument passed to showSecretTokenFieldErrorMessage.
         */
        public final String secretTokenError;

        ShowSecretTokenFieldErrorMessageCommand(String secretTokenError) {
            super("showSecretTokenFieldErrorMessage", OneExecutionStateStrategy.class);
            this.secretTokenError = secretTokenError;
        }

        @Override
        public void apply(CloudHostsView view) {
            view.showSecretTokenFieldErrorMessage(this.secretTokenError);
        }
    }

    /**
     * Delivers showRegionFieldErrorMessage once with the stored name.
     */
    public class ShowRegionFieldErrorMessageCommand extends ViewCommand<CloudHostsView> {
        /**
         * Holds the name argument passed to showRegionFieldErrorMessage.
         */
        public final String regionError;

        ShowRegionFieldErrorMessageCommand(String regionError) {
            super("showRegionFieldErrorMessage", OneExecutionStateStrategy.class);
            this.regionError = regionError;
        }

        @Override
        public void apply(CloudHostsView view) {
            view.showRegionFieldErrorMessage(this.regionError);
        }
    }

    /**
     * Delivers openClearPopupMenu once.
     */
    public class OpenClearPopupMenuCommand extends ViewCommand<CloudHostsView> {
        OpenClearPopupMenuCommand() {
            super("openClearPopupMenu", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(CloudHostsView view) {
            view.openClearPopupMenu();
        }
    }

    /**
     * Delivers showOfflineError once.
     */
    public class ShowOfflineErrorCommand extends ViewCommand<CloudHostsView> {
        ShowOfflineErrorCommand() {
            super("showOfflineError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(CloudHostsView view) {
            view.showOfflineError();
        }
    }

    /**
     * Delivers navigateToBucketsList once with the stored list.
     */
    public class NavigateToBucketsListCommand extends ViewCommand<CloudHostsView> {
        /**
         * Keeps the caller's list reference, so apply hands the view that same list.
         */
        public final List<? extends HostBucketWrapper> buckets;

        NavigateToBucketsListCommand(List<? extends HostBucketWrapper> buckets) {
            super("navigateToBucketsList", OneExecutionStateStrategy.class);
            this.buckets = buckets;
        }

        @Override
        public void apply(CloudHostsView view) {
            view.navigateToBucketsList(this.buckets);
        }
    }

    /**
     * Delivers connectToBucket once with the stored bucket.
     */
    public class ConnectToBucketCommand extends ViewCommand<CloudHostsView> {
        public final HostBucketWrapper bucket;

        ConnectToBucketCommand(HostBucketWrapper bucket) {
            super("connectToBucket", OneExecutionStateStrategy.class);
            this.bucket = bucket;
        }

        @Override
        public void apply(CloudHostsView view) {
            view.connectToBucket(this.bucket);
        }
    }

    /**
     * Delivers updateLoadingLayoutVisibility once. Unlike the progress flag, this value is not replayed.
     */
    public class UpdateLoadingLayoutVisibilityCommand extends ViewCommand<CloudHostsView> {
        /**
         * The flag given to updateLoadingLayoutVisibility, read once by apply.
         */
        public final boolean loadingVisible;

        UpdateLoadingLayoutVisibilityCommand(boolean loadingVisible) {
            super("updateLoadingLayoutVisibility", OneExecutionStateStrategy.class);
            this.loadingVisible = loadingVisible;
        }

        @Override
        public void apply(CloudHostsView view) {
            view.updateLoadingLayoutVisibility(this.loadingVisible);
        }
    }
}
