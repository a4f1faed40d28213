/*
 * Implements the biometric SSH key screen's view interface with one command class per call. Each
 * method builds its command and hands it to viewCommands.beforeApply. If views are attached, it
 * calls the same method on each of them and then calls afterApply. The key info and the Save
 * switch use AddToEndSingleStrategy, so a newer call replaces the queued one and a view attaching
 * later sees only the latest. The copy notice, the empty-alias error, the three exports and
 * closing use OneExecutionStateStrategy, so each reaches a view once and then leaves the queue.
 */
package views;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Queues each EditBiometricSshKeyView call so that views attaching later still receive it; one-time commands
 * (messages, navigation) are replayed once, state commands keep their latest value.
 */
public class EditBiometricSshKeyViewState extends MvpViewState<EditBiometricSshKeyView> implements EditBiometricSshKeyView {

    /**
     * Stores label and publicKey so a replay shows the values of this call. With
     * AddToEndSingleStrategy, a newer ShowKeyInfoCommand takes this one's place in the queue.
     */
    public class ShowKeyInfoCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final String label;
        public final String publicKey;

        ShowKeyInfoCommand(String label, String publicKey) {
            super("showKeyInfo", AddToEndSingleStrategy.class);
            this.label = label;
            this.publicKey = publicKey;
        }

        @Override
        public void apply(EditBiometricSshKeyView view) {
            view.showKeyInfo(label, publicKey);
        }
    }

    /**
     * Only the latest queued value reaches a view that attaches later. For example,
     * setSaveEnabled(true) then setSaveEnabled(false) leaves such a view with Save off.
     */
    public class SetSaveEnabledCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final boolean enabled;

        SetSaveEnabledCommand(boolean enabled) {
            super("setSaveEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(EditBiometricSshKeyView view) {
            view.setSaveEnabled(enabled);
        }
    }

    /**
     * Takes no arguments. Being one-execution, the copied notice is not shown again once a view
     * has received it.
     */
    public class ShowPublicKeyCopiedCommand extends ViewCommand<EditBiometricSshKeyView> {

        ShowPublicKeyCopiedCommand() {
            super("showPublicKeyCopied", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditBiometricSshKeyView view) {
            view.showPublicKeyCopied();
        }
    }

    /**
     * The constructor stores the given key reference without copying it, so a replay passes the
     * same SshKeyDBModel object, with whatever it holds at replay time.
     */
    public class ExportToFileCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final SshKeyDBModel key;

        ExportToFileCommand(SshKeyDBModel key) {
            super("exportToFile", OneExecutionStateStrategy.class);
            this.key = key;
        }

        @Override
        public void apply(EditBiometricSshKeyView view) {
            view.exportToFile(key);
        }
    }

    public class ExportToHostCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final SshKeyDBModel key;

        ExportToHostCommand(SshKeyDBModel key) {
            super("exportToHost", OneExecutionStateStrategy.class);
            this.key = key;
        }

        @Override
        public void apply(EditBiometricSshKeyView view) {
            view.exportToHost(key);
        }
    }

    public class ExportViaEmailCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final SshKeyDBModel key;

        ExportViaEmailCommand(SshKeyDBModel key) {
            super("exportViaEmail", OneExecutionStateStrategy.class);
            this.key = key;
        }

        @Override
        public void apply(EditBiometricSshKeyView view) {
            view.exportViaEmail(key);
        }
    }

    /**
     * One-execution: the error reaches a view once and is not repeated when a view attaches
     * afterwards.
     */
    public class ShowEmptyAliasErrorCommand extends ViewCommand<EditBiometricSshKeyView> {

        ShowEmptyAliasErrorCommand() {
            super("showEmptyAliasError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditBiometricSshKeyView view) {
            view.showEmptyAliasError();
        }
    }

    public class CloseScreenCommand extends ViewCommand<EditBiometricSshKeyView> {

        CloseScreenCommand() {
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditBiometricSshKeyView view) {
            view.closeScreen();
        }
    }

    /**
     * The loop calls each view directly with the same arguments the command holds, instead of
     * going through command.apply. afterApply runs only when at least one view was attached.
     */
    @Override
    public void showKeyInfo(String label, String publicKey) {
        ShowKeyInfoCommand command = new ShowKeyInfoCommand(label, publicKey);
        this.viewCommands.beforeApply(command);
        // With no view attached, the command stays queued from beforeApply and is replayed when a
        // view attaches, so the call is not lost.
        if (hasNotView()) {
            return;
        }
        for (EditBiometricSshKeyView view : this.views) {
            view.showKeyInfo(label, publicKey);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        SetSaveEnabledCommand command = new SetSaveEnabledCommand(enabled);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EditBiometricSshKeyView view : this.views) {
            view.setSaveEnabled(enabled);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showPublicKeyCopied() {
        ShowPublicKeyCopiedCommand command = new ShowPublicKeyCopiedCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EditBiometricSshKeyView view : this.views) {
            view.showPublicKeyCopied();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * If this is called while no view is attached, the export is queued and runs once on the next
     * view to attach.
     */
    @Override
    public void exportToFile(SshKeyDBModel key) {
        ExportToFileCommand command = new ExportToFileCommand(key);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EditBiometricSshKeyView view : this.views) {
            view.exportToFile(key);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void exportToHost(SshKeyDBModel key) {
        ExportToHostCommand command = new ExportToHostCommand(key);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EditBiometricSshKeyView view : this.views) {
            view.exportToHost(key);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void exportViaEmail(SshKeyDBModel key) {
        ExportViaEmailCommand command = new ExportViaEmailCommand(key);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EditBiometricSshKeyView view : this.views) {
            view.exportViaEmail(key);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showEmptyAliasError() {
        ShowEmptyAliasErrorCommand command = new ShowEmptyAliasErrorCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EditBiometricSshKeyView view : this.views) {
            view.showEmptyAliasError();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void closeScreen() {
        // A close issued with no view attached waits in the queue and closes the first view that
        // attaches.
        CloseScreenCommand command = new CloseScreenCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EditBiometricSshKeyView view : this.views) {
            view.closeScreen();
        }
        this.viewCommands.afterApply(command);
    }
}
