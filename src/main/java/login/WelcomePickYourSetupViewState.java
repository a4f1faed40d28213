/*
 * Each view call is wrapped in a command object that carries its arguments. The command queue
 * records the command, the call is forwarded to every attached view, and the queue is then told
 * the command ran. Each command's apply repeats the same call when the queue replays it to a view
 * that attaches later. The strategy class passed with each command's tag decides whether the queue
 * keeps the command, replaces an earlier one of the same kind, or drops it once delivered.
 */
package login;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Queues each WelcomePickYourSetupView call so that a view attaching later still receives it. Screen state keeps its latest call per method; one-off actions (navigation, dialogs, snackbars) run once, on the next attached view.
 */
public class WelcomePickYourSetupViewState extends MvpViewState<WelcomePickYourSetupView> implements WelcomePickYourSetupView {

    /**
     * Takes no arguments, so a replay only repeats showContent. AddToEndSingleStrategy keeps just
     * the latest queued command of this kind, so repeated calls do not pile up.
     */
    public class ShowContentCommand extends ViewCommand<WelcomePickYourSetupView> {
        ShowContentCommand() {
            super("showContent", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(WelcomePickYourSetupView view) {
            view.showContent();
        }
    }

    @Override
    public void showContent() {
        ShowContentCommand command = new ShowContentCommand();
        // Recorded before the no-view check, so a call made while no view is attached still waits
        // in the queue and reaches the next view that attaches.
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            // Returning here also skips afterApply, so a one-off command is not dropped before any
            // view has received it.
            return;
        }
        for (WelcomePickYourSetupView view : this.views) {
            view.showContent();
        }
        // Runs only after every attached view got the call; for one-off commands this is the point
        // where the queue lets them go.
        this.viewCommands.afterApply(command);
    }

    public class SetContinueEnabledCommand extends ViewCommand<WelcomePickYourSetupView> {
        /**
         * Kept on the command so a replay passes the value of the original call. For example,
         * setContinueEnabled(false) made with no view attached reaches a view attached later as
         * false.
         */
        public final boolean enabled;

        SetContinueEnabledCommand(boolean enabled) {
            super("setContinueEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(WelcomePickYourSetupView view) {
            view.setContinueEnabled(this.enabled);
        }
    }

    @Override
    public void setContinueEnabled(boolean enabled) {
        SetContinueEnabledCommand command = new SetContinueEnabledCommand(enabled);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (WelcomePickYourSetupView view : this.views) {
            view.setContinueEnabled(enabled);
        }
        this.viewCommands.afterApply(command);
    }

    public class CloseCommand extends ViewCommand<WelcomePickYourSetupView> {
        CloseCommand() {
            // One-off: a close made with no view attached closes the first view that attaches, and
            // is not repeated for views after it.
            super("close", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(WelcomePickYourSetupView view) {
            view.close();
        }
    }

    @Override
    public void close() {
        CloseCommand command = new CloseCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (WelcomePickYourSetupView view : this.views) {
            view.close();
        }
        this.viewCommands.afterApply(command);
    }

    public class OpenSignUpScreenCommand extends ViewCommand<WelcomePickYourSetupView> {
        OpenSignUpScreenCommand() {
            super("openSignUpScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(WelcomePickYourSetupView view) {
            view.openSignUpScreen();
        }
    }

    @Override
    public void openSignUpScreen() {
        OpenSignUpScreenCommand command = new OpenSignUpScreenCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (WelcomePickYourSetupView view : this.views) {
            view.openSignUpScreen();
        }
        this.viewCommands.afterApply(command);
    }

    public class OpenFreeSetupScreenCommand extends ViewCommand<WelcomePickYourSetupView> {
        OpenFreeSetupScreenCommand() {
            super("openFreeSetupScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(WelcomePickYourSetupView view) {
            view.openFreeSetupScreen();
        }
    }

    @Override
    public void openFreeSetupScreen() {
        OpenFreeSetupScreenCommand command = new OpenFreeSetupScreenCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (WelcomePickYourSetupView view : this.views) {
            view.openFreeSetupScreen();
        }
        this.viewCommands.afterApply(command);
    }

    public class UpdateSelectedOptionCommand extends ViewCommand<WelcomePickYourSetupView> {
        /**
         * Only the newest option stays in the queue. For example, updateSelectedOption(1) then
         * updateSelectedOption(2), both with no view attached, leaves a later view receiving only
         * 2.
         */
        public final int option;

        UpdateSelectedOptionCommand(int option) {
            super("updateSelectedOption", AddToEndSingleStrategy.class);
            this.option = option;
        }

        @Override
        public void apply(WelcomePickYourSetupView view) {
            view.updateSelectedOption(this.option);
        }
    }

    @Override
    public void updateSelectedOption(int option) {
        UpdateSelectedOptionCommand command = new UpdateSelectedOptionCommand(option);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (WelcomePickYourSetupView view : this.views) {
            view.updateSelectedOption(option);
        }
        this.viewCommands.afterApply(command);
    }

    public class OpenLoginCommand extends ViewCommand<WelcomePickYourSetupView> {
        OpenLoginCommand() {
            super("openLogin", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(WelcomePickYourSetupView view) {
            view.openLogin();
        }
    }

    @Override
    public void openLogin() {
        OpenLoginCommand command = new OpenLoginCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (WelcomePickYourSetupView view : this.views) {
            view.openLogin();
        }
        this.viewCommands.afterApply(command);
    }
}
