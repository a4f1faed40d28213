/*
 * Moxy view state implementing DeactivationFlowView. Each method builds a matching ViewCommand,
 * records it in viewCommands, forwards the call to every attached view, and then runs afterApply.
 * initView uses AddToEndSingleStrategy, so its latest call is kept and replayed to any view that
 * attaches later, for instance after recreation. The navigation and close commands are
 * one-execution and leave the queue once delivered, so a reattached view does not navigate a
 * second time.
 */
package app.auth.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class DeactivationFlowViewState extends MvpViewState<DeactivationFlowView> implements DeactivationFlowView {

    /**
     * Replays initView. Add-to-end-single keeps just the newest instance, so calling initView
     * three times leaves one entry for a later view.
     */
    public class InitViewCommand extends ViewCommand<DeactivationFlowView> {

        /*package*/ InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DeactivationFlowView view) {
            view.initView();
        }
    }

    @Override
    public void initView() {
        final DeactivationFlowViewState.InitViewCommand command = new DeactivationFlowViewState.InitViewCommand();

        // The command is recorded first so that it survives the early return below when no view is
        // attached.
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (final DeactivationFlowView view : this.views) {
            view.initView();
        }

        // This is reached only after delivery to the attached views; here a one-execution strategy
        // would drop its command, while this one stays queued.
        this.viewCommands.afterApply(command);
    }

    /**
     * One-execution navigation command; it is removed after one delivery so the screen change is
     * not repeated on reattach.
     */
    public class NavigateToRequestExtensionScreenCommand extends ViewCommand<DeactivationFlowView> {

        /*package*/ NavigateToRequestExtensionScreenCommand() {
            super("navigateToRequestExtensionScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DeactivationFlowView view) {
            view.navigateToRequestExtensionScreen();
        }
    }

    @Override
    public void navigateToRequestExtensionScreen() {
        final DeactivationFlowViewState.NavigateToRequestExtensionScreenCommand command = new DeactivationFlowViewState.NavigateToRequestExtensionScreenCommand();

        // If no view is attached, the navigation waits in the queue and fires when the next view
        // attaches rather than being lost.
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (final DeactivationFlowView view : this.views) {
            view.navigateToRequestExtensionScreen();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * One-execution command that replays closeFlow once on the view that receives it.
     */
    public class CloseFlowCommand extends ViewCommand<DeactivationFlowView> {

        /*package*/ CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DeactivationFlowView view) {
            view.closeFlow();
        }
    }

    @Override
    public void closeFlow() {
        final DeactivationFlowViewState.CloseFlowCommand command = new DeactivationFlowViewState.CloseFlowCommand();

        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (final DeactivationFlowView view : this.views) {
            view.closeFlow();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * One-execution command replaying navigateBack.
     */
    public class NavigateBackCommand extends ViewCommand<DeactivationFlowView> {

        /*package*/ NavigateBackCommand() {
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DeactivationFlowView view) {
            view.navigateBack();
        }
    }

    @Override
    public void navigateBack() {
        final DeactivationFlowViewState.NavigateBackCommand command = new DeactivationFlowViewState.NavigateBackCommand();

        // Consecutive calls queue separate commands, so two navigateBack calls made while detached
        // replay as two back steps on the next view.
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (final DeactivationFlowView view : this.views) {
            view.navigateBack();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * One-execution command replaying navigateToProSuccessfullyDeactivatedScreen; after one view
     * has received it, it is gone from the queue.
     */
    public class NavigateToProSuccessfullyDeactivatedScreenCommand extends ViewCommand<DeactivationFlowView> {

        /*package*/ NavigateToProSuccessfullyDeactivatedScreenCommand() {
            super("navigateToProSuccessfullyDeactivatedScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DeactivationFlowView view) {
            view.navigateToProSuccessfullyDeactivatedScreen();
        }
    }

    @Override
    public void navigateToProSuccessfullyDeactivatedScreen() {
        final DeactivationFlowViewState.NavigateToProSuccessfullyDeactivatedScreenCommand command = new DeactivationFlowViewState.NavigateToProSuccessfullyDeactivatedScreenCommand();

        // As with the other methods, queuing happens before the view check so that the navigation
        // is delivered later if no view is attached now.
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (final DeactivationFlowView view : this.views) {
            view.navigateToProSuccessfullyDeactivatedScreen();
        }

        this.viewCommands.afterApply(command);
    }
}
