/*
 * Stands between presenter and the package edit screen: each view method wraps its call in a
 * command object, records it in the Moxy command queue, and forwards it to every attached view.
 * Commands sent while no view is attached stay queued and are replayed when one attaches. Only
 * initView uses the add-to-end-single strategy and so survives for later attachments; every other
 * command uses one-execution and leaves the queue once it has reached a view. Each inner command
 * class carries the call's arguments, so a replay repeats the exact call.
 */
package app.auth.view;

import android.text.Editable;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class PackageEditViewState extends MvpViewState<PackageEditView>
        implements PackageEditView {

    /**
     * Each method below follows the same four steps; the order matters because queueing happens
     * before the view check and removal happens only after delivery.
     */
    @Override
    public void initView() {
        PackageEditInitViewCommand initViewCommand = new PackageEditInitViewCommand();
        // Queues the command first so it is not lost when no view is attached; under
        // add-to-end-single an earlier queued command of this class is removed, so two calls while
        // detached replay initView once.
        viewCommands.beforeApply(initViewCommand);

        // With no attached view the method returns before afterApply, leaving the command queued
        // for replay when a view attaches.
        if (hasNotView()) {
            return;
        }

        // Forwards the call directly to every attached view; the queued command is used only for
        // later replays.
        for (PackageEditView view : views) { view.initView(); }

        // For add-to-end-single this leaves the command in the queue, so a view attached later
        // still receives initView.
        viewCommands.afterApply(initViewCommand);
    }

    /**
     * Queued form of initView; apply repeats the call on a view being attached.
     */
    public class PackageEditInitViewCommand extends ViewCommand<PackageEditView> {
        /**
         * The first argument is the command's tag, and the strategy class decides what beforeApply
         * and afterApply do to the queue.
         */
        PackageEditInitViewCommand() { super("initView", AddToEndSingleStrategy.class); }
        @Override
        public void apply(PackageEditView viewState) { viewState.initView(); }
    }

    /**
     * Same steps as initView but under one-execution: two calls while detached queue two commands,
     * both replay in order on attach, and each is dropped after it runs.
     */
    @Override
    public void setName(Editable name) {
        PackageEditSetNameCommand setNameCommand = new PackageEditSetNameCommand(name);
        viewCommands.beforeApply(setNameCommand);

        if (hasNotView()) {
            return;
        }

        for (PackageEditView view : views) { view.setName(name); }

        viewCommands.afterApply(setNameCommand);
    }

    public class PackageEditSetNameCommand extends ViewCommand<PackageEditView> {
        /**
         * Holds the Editable reference passed in, and apply hands that same reference to the view
         * on replay.
         */
        public final Editable name;
        PackageEditSetNameCommand(Editable name) {
            // One-execution: afterApply removes this command once delivered, so a view attached
            // afterwards does not receive the name again.
            super("setName", OneExecutionStateStrategy.class);
            this.name = name;
        }
        @Override public void apply(PackageEditView viewState) { viewState.setName(name); }
    }

    /**
     * Queued only until its first delivery; a view attached later will not be shown the scope
     * selector again by replay.
     */
    @Override
    public void showScopeSelector() {
        PackageEditShowScopeSelectorCommand showScopeSelectorCommand =
                new PackageEditShowScopeSelectorCommand();
        viewCommands.beforeApply(showScopeSelectorCommand);

        if (hasNotView()) {
            return;
        }

        for (PackageEditView view : views) { view.showScopeSelector(); }

        viewCommands.afterApply(showScopeSelectorCommand);
    }

    public class PackageEditShowScopeSelectorCommand extends ViewCommand<PackageEditView> {
        PackageEditShowScopeSelectorCommand() {
            super("showScopeSelector", OneExecutionStateStrategy.class);
        }
        @Override public void apply(PackageEditView viewState) { viewState.showScopeSelector(); }
    }

    @Override
    public void showWithoutScopeSelector() {
        PackageEditShowWithoutScopeSelectorCommand showWithoutScopeSelectorCommand =
                new PackageEditShowWithoutScopeSelectorCommand();
        viewCommands.beforeApply(showWithoutScopeSelectorCommand);

        if (hasNotView()) {
            return;
        }

        for (PackageEditView view : views) { view.showWithoutScopeSelector(); }

        viewCommands.afterApply(showWithoutScopeSelectorCommand);
    }

    public class PackageEditShowWithoutScopeSelectorCommand extends ViewCommand<PackageEditView> {
        PackageEditShowWithoutScopeSelectorCommand() {
            super("showWithoutScopeSelector", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(PackageEditView viewState) {
            viewState.showWithoutScopeSelector();
        }
    }

    /**
     * Team and personal state are separate command classes, so both can sit in the queue while
     * detached and replay in the order they were sent.
     */
    @Override
    public void showTeamStateOfPackage() {
        PackageEditShowTeamStateCommand showTeamStateCommand = new PackageEditShowTeamStateCommand();
        viewCommands.beforeApply(showTeamStateCommand);

        if (hasNotView()) {
            return;
        }

        for (PackageEditView view : views) { view.showTeamStateOfPackage(); }

        viewCommands.afterApply(showTeamStateCommand);
    }

    public class PackageEditShowTeamStateCommand extends ViewCommand<PackageEditView> {
        PackageEditShowTeamStateCommand() {
            super("showTeamStateOfPackage", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(PackageEditView viewState) {
            viewState.showTeamStateOfPackage();
        }
    }

    @Override
    public void showPersonalStateOfPackage() {
        PackageEditShowPersonalStateCommand showPersonalStateCommand =
                new PackageEditShowPersonalStateCommand();
        viewCommands.beforeApply(showPersonalStateCommand);

        if (hasNotView()) {
            return;
        }

        for (PackageEditView view : views) { view.showPersonalStateOfPackage(); }

        viewCommands.afterApply(showPersonalStateCommand);
    }

    public class PackageEditShowPersonalStateCommand extends ViewCommand<PackageEditView> {
        PackageEditShowPersonalStateCommand() {
            super("showPersonalStateOfPackage", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(PackageEditView viewState) {
            viewState.showPersonalStateOfPackage();
        }
    }

    /**
     * Enable and disable are separate one-execution commands, so while detached both can be queued
     * and replayed in order; disable then enable replays disable, then enable, leaving the button
     * enabled.
     */
    @Override
    public void enableSaveButton() {
        PackageEditEnableSaveButtonCommand enableSaveButtonCommand =
                new PackageEditEnableSaveButtonCommand();
        viewCommands.beforeApply(enableSaveButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (PackageEditView view : views) { view.enableSaveButton(); }

        viewCommands.afterApply(enableSaveButtonCommand);
    }

    public class PackageEditEnableSaveButtonCommand extends ViewCommand<PackageEditView> {
        PackageEditEnableSaveButtonCommand() {
            super("enableSaveButton", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(PackageEditView viewState) {
            viewState.enableSaveButton();
        }
    }

    @Override
    public void disableSaveButton() {
        PackageEditDisableSaveButtonCommand disableSaveButtonCommand =
                new PackageEditDisableSaveButtonCommand();
        viewCommands.beforeApply(disableSaveButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (PackageEditView view : views) { view.disableSaveButton(); }

        viewCommands.afterApply(disableSaveButtonCommand);
    }

    public class PackageEditDisableSaveButtonCommand extends ViewCommand<PackageEditView> {
        PackageEditDisableSaveButtonCommand() {
            super("disableSaveButton", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(PackageEditView viewState) {
            viewState.disableSaveButton();
        }
    }

    /**
     * Passes the saved package id to the view; while detached the id waits inside the queued
     * command until a view attaches.
     */
    @Override
    public void closeScreenAfterSaving(long packageId) {
        PackageEditCloseScreenCommand closeScreenCommand =
                new PackageEditCloseScreenCommand(packageId);
        viewCommands.beforeApply(closeScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (PackageEditView view : views) { view.closeScreenAfterSaving(packageId); }

        viewCommands.afterApply(closeScreenCommand);
    }

    public class PackageEditCloseScreenCommand extends ViewCommand<PackageEditView> {
        /**
         * Set once at construction, so a replay uses the id from the original call.
         */
        public final long packageId;
        PackageEditCloseScreenCommand(long packageId) {
            super("closeScreenAfterSaving", OneExecutionStateStrategy.class);
            this.packageId = packageId;
        }
        @Override
        public void apply(PackageEditView viewState) {
            viewState.closeScreenAfterSaving(packageId);
        }
    }

    /**
     * Alerts are one-execution, so each is shown once and not again to a re-attached view.
     */
    @Override
    public void showNotEnoughPermissionAlert() {
        PackageEditShowNotEnoughPermissionCommand showNotEnoughPermissionCommand =
                new PackageEditShowNotEnoughPermissionCommand();
        viewCommands.beforeApply(showNotEnoughPermissionCommand);

        if (hasNotView()) {
            return;
        }

        for (PackageEditView view : views) { view.showNotEnoughPermissionAlert(); }

        viewCommands.afterApply(showNotEnoughPermissionCommand);
    }

    public class PackageEditShowNotEnoughPermissionCommand extends ViewCommand<PackageEditView> {
        PackageEditShowNotEnoughPermissionCommand() {
            super("showNotEnoughPermissionAlert", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(PackageEditView viewState) {
            viewState.showNotEnoughPermissionAlert();
        }
    }

    @Override
    public void showExistPackageNameAlert() {
        PackageEditShowExistNameAlertCommand showExistNameAlertCommand =
                new PackageEditShowExistNameAlertCommand();
        viewCommands.beforeApply(showExistNameAlertCommand);

        if (hasNotView()) {
            return;
        }

        for (PackageEditView view : views) { view.showExistPackageNameAlert(); }

        viewCommands.afterApply(showExistNameAlertCommand);
    }

    public class PackageEditShowExistNameAlertCommand extends ViewCommand<PackageEditView> {
        PackageEditShowExistNameAlertCommand() {
            super("showExistPackageNameAlert", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(PackageEditView viewState) {
            viewState.showExistPackageNameAlert();
        }
    }

    /**
     * Removed after delivery, so re-attaching a view does not navigate up a second time.
     */
    @Override
    public void navigateUp() {
        PackageEditNavigateUpCommand navigateUpCommand = new PackageEditNavigateUpCommand();
        viewCommands.beforeApply(navigateUpCommand);

        if (hasNotView()) {
            return;
        }

        for (PackageEditView view : views) { view.navigateUp(); }

        viewCommands.afterApply(navigateUpCommand);
    }

    public class PackageEditNavigateUpCommand extends ViewCommand<PackageEditView> {
        PackageEditNavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(PackageEditView viewState) {
            viewState.navigateUp();
        }
    }

    /**
     * The title travels inside the command; like the others it is delivered once and not replayed
     * to a view attached later.
     */
    @Override
    public void updateTitle(String title) {
        PackageEditUpdateTitleCommand updateTitleCommand = new PackageEditUpdateTitleCommand(title);
        viewCommands.beforeApply(updateTitleCommand);

        if (hasNotView()) {
            return;
        }

        for (PackageEditView view : views) { view.updateTitle(title); }

        viewCommands.afterApply(updateTitleCommand);
    }

    public class PackageEditUpdateTitleCommand extends ViewCommand<PackageEditView> {
        public final String title;
        PackageEditUpdateTitleCommand(String title) {
            super("updateTitle", OneExecutionStateStrategy.class);
            this.title = title;
        }
        @Override
        public void apply(PackageEditView viewState) {
            viewState.updateTitle(title);
        }
    }
}
