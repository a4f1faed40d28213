/*
 * Moxy view state implementing SupportFlowView. Each method wraps its call in a ViewCommand,
 * queues it in viewCommands, forwards it to every attached view, and calls afterApply. initView is
 * add-to-end-single, so its newest instance is replayed to views that attach later. The other
 * three methods are one-execution: delivered once, held while detached, and then removed.
 */
package app.auth.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class SupportFlowViewState extends MvpViewState<SupportFlowView> implements SupportFlowView {

    /**
     * Replays initView; add-to-end-single replaces any earlier instance, so one entry at most is
     * kept for later views.
     */
    public class InitViewCommand extends ViewCommand<SupportFlowView> {

        /*package*/ InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SupportFlowView view) {
            view.initView();
        }
    }

    @Override
    public void initView() {
        final SupportFlowViewState.InitViewCommand command = new SupportFlowViewState.InitViewCommand();

        // The command is queued before the no-view check so that a call made while detached still
        // reaches the next view.
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (final SupportFlowView view : this.views) {
            view.initView();
        }

        // afterApply runs only when views were present; it lets the strategy remove the command
        // after delivery where the strategy requires it.
        this.viewCommands.afterApply(command);
    }

    /**
     * One-execution command replaying navigateToChoosePlanScreen, removed from the queue after one
     * delivery.
     */
    public class NavigateToChoosePlanScreenCommand extends ViewCommand<SupportFlowView> {

        /*package*/ NavigateToChoosePlanScreenCommand() {
            super("navigateToChoosePlanScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SupportFlowView view) {
            view.navigateToChoosePlanScreen();
        }
    }

    @Override
    public void navigateToChoosePlanScreen() {
        final SupportFlowViewState.NavigateToChoosePlanScreenCommand command = new SupportFlowViewState.NavigateToChoosePlanScreenCommand();

        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (final SupportFlowView view : this.views) {
            view.navigateToChoosePlanScreen();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * One-execution command replaying closeFlow.
     */
    public class CloseFlowCommand extends ViewCommand<SupportFlowView> {

        /*package*/ CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SupportFlowView view) {
            view.closeFlow();
        }
    }

    @Override
    public void closeFlow() {
        final SupportFlowViewState.CloseFlowCommand command = new SupportFlowViewState.CloseFlowCommand();

        // If no view is attached, the close request stays queued and is applied on the next
        // attach.
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (final SupportFlowView view : this.views) {
            view.closeFlow();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * One-execution command replaying openSupportSitePage; each call queues its own instance, so
     * two calls made while detached open the page twice.
     */
    public class OpenSupportSitePageCommand extends ViewCommand<SupportFlowView> {

        /*package*/ OpenSupportSitePageCommand() {
            super("openSupportSitePage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SupportFlowView view) {
            view.openSupportSitePage();
        }
    }

    @Override
    public void openSupportSitePage() {
        final SupportFlowViewState.OpenSupportSitePageCommand command = new SupportFlowViewState.OpenSupportSitePageCommand();

        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (final SupportFlowView view : this.views) {
            view.openSupportSitePage();
        }

        this.viewCommands.afterApply(command);
    }
}
