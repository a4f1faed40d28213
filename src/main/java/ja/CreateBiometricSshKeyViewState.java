/*
 * Stands between a presenter and the CreateBiometricSshKeyView screens attached to it. Each view
 * method wraps its arguments in a command, hands it to viewCommands and forwards the call to every
 * attached view. viewCommands keeps the commands according to their strategy, so a view that
 * attaches later is brought up to date by replaying them. Every public method follows the same
 * order: beforeApply, then forward, then afterApply. Each command's tag is its method name, which
 * the strategies use to find earlier commands of the same kind.
 */
package ja;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Queues each CreateBiometricSshKeyView call so that views attaching later still receive it; one-time commands
 * (messages, navigation) are replayed once, state commands keep their latest value.
 */
public class CreateBiometricSshKeyViewState extends MvpViewState<CreateBiometricSshKeyView> implements CreateBiometricSshKeyView {

    /**
     * AddToEndSingleStrategy drops any earlier command tagged "initView" and adds this one at the
     * end, so a view attaching later runs initView once, in its place among the other kept
     * commands.
     */
    public class InitViewCommand extends ViewCommand<CreateBiometricSshKeyView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CreateBiometricSshKeyView view) {
            view.initView();
        }
    }

    /**
     * Holds the flag so that a replay passes the last value: setGenerateButtonEnabled(true)
     * followed by (false) leaves only the false command queued.
     */
    public class SetGenerateButtonEnabledCommand extends ViewCommand<CreateBiometricSshKeyView> {
        public final boolean enabled;

        SetGenerateButtonEnabledCommand(boolean enabled) {
            super("setGenerateButtonEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(CreateBiometricSshKeyView view) {
            view.setGenerateButtonEnabled(enabled);
        }
    }

    public class SetProgressVisibleCommand extends ViewCommand<CreateBiometricSshKeyView> {
        public final boolean visible;

        SetProgressVisibleCommand(boolean visible) {
            super("setProgressVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(CreateBiometricSshKeyView view) {
            view.setProgressVisible(visible);
        }
    }

    /**
     * showProgress and hideProgress carry different tags, so both can stay queued. After show,
     * hide, show the queue holds hide then show, and a new view replays them in that order.
     */
    public class ShowProgressCommand extends ViewCommand<CreateBiometricSshKeyView> {

        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CreateBiometricSshKeyView view) {
            view.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<CreateBiometricSshKeyView> {

        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CreateBiometricSshKeyView view) {
            view.hideProgress();
        }
    }

    /**
     * OneExecutionStateStrategy keeps this command only until it has run on a view, because
     * afterApply removes it; opening the documentation is then not repeated when a view
     * reattaches. The error and closeScreen commands below work the same way.
     */
    public class OpenDocumentationCommand extends ViewCommand<CreateBiometricSshKeyView> {

        OpenDocumentationCommand() {
            super("openDocumentation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(CreateBiometricSshKeyView view) {
            view.openDocumentation();
        }
    }

    public class ShowKeyAlreadyExistsErrorCommand extends ViewCommand<CreateBiometricSshKeyView> {

        ShowKeyAlreadyExistsErrorCommand() {
            super("showKeyAlreadyExistsError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(CreateBiometricSshKeyView view) {
            view.showKeyAlreadyExistsError();
        }
    }

    public class ShowEmptyAliasErrorCommand extends ViewCommand<CreateBiometricSshKeyView> {

        ShowEmptyAliasErrorCommand() {
            super("showEmptyAliasError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(CreateBiometricSshKeyView view) {
            view.showEmptyAliasError();
        }
    }

    public class ShowNotSupportedErrorCommand extends ViewCommand<CreateBiometricSshKeyView> {

        ShowNotSupportedErrorCommand() {
            super("showNotSupportedError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(CreateBiometricSshKeyView view) {
            view.showNotSupportedError();
        }
    }

    public class CloseScreenCommand extends ViewCommand<CreateBiometricSshKeyView> {

        CloseScreenCommand() {
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(CreateBiometricSshKeyView view) {
            view.closeScreen();
        }
    }

    /**
     * beforeApply must come first. With no view attached the method returns early, and the queued
     * command waits for the next view.
     */
    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        this.viewCommands.beforeApply(command);
        // The early return skips afterApply, so a one-time command stays queued until a view
        // attaches and receives it.
        if (hasNotView()) {
            return;
        }
        for (CreateBiometricSshKeyView view : this.views) {
            view.initView();
        }
        // afterApply runs once for all views, after the loop; for a one-time command this is the
        // step that removes it from the queue.
        this.viewCommands.afterApply(command);
    }

    /**
     * The command is built with the current argument before forwarding, so views attached now and
     * views replayed later see the same value.
     */
    @Override
    public void setGenerateButtonEnabled(boolean enabled) {
        SetGenerateButtonEnabledCommand command = new SetGenerateButtonEnabledCommand(enabled);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (CreateBiometricSshKeyView view : this.views) {
            view.setGenerateButtonEnabled(enabled);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * setProgressVisible has its own tag, separate from showProgress and hideProgress, so calls of
     * both kinds are kept and replayed in the order they were last made.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        SetProgressVisibleCommand command = new SetProgressVisibleCommand(visible);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (CreateBiometricSshKeyView view : this.views) {
            view.setProgressVisible(visible);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (CreateBiometricSshKeyView view : this.views) {
            view.showProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (CreateBiometricSshKeyView view : this.views) {
            view.hideProgress();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Forwarded now to each attached view; with no view attached, it waits in the queue and runs
     * once on the next view that attaches.
     */
    @Override
    public void openDocumentation() {
        OpenDocumentationCommand command = new OpenDocumentationCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (CreateBiometricSshKeyView view : this.views) {
            view.openDocumentation();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showKeyAlreadyExistsError() {
        ShowKeyAlreadyExistsErrorCommand command = new ShowKeyAlreadyExistsErrorCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (CreateBiometricSshKeyView view : this.views) {
            view.showKeyAlreadyExistsError();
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
        for (CreateBiometricSshKeyView view : this.views) {
            view.showEmptyAliasError();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showNotSupportedError() {
        ShowNotSupportedErrorCommand command = new ShowNotSupportedErrorCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (CreateBiometricSshKeyView view : this.views) {
            view.showNotSupportedError();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * A closeScreen issued while no view is attached is delivered once, to the next view that
     * attaches.
     */
    @Override
    public void closeScreen() {
        CloseScreenCommand command = new CloseScreenCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (CreateBiometricSshKeyView view : this.views) {
            view.closeScreen();
        }
        this.viewCommands.afterApply(command);
    }
}
