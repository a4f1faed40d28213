/*
 * Implements the remote-rule destination step's view interface by turning each call into a Command
 * and passing it through one apply routine. That routine records the command in viewCommands and,
 * if any view is attached, runs it on each attached view and then records it as applied. The
 * strategy class given to each command decides what viewCommands keeps for views that attach
 * later. A one-execution command is dropped once it has reached a view.
 */
package views;

import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategy;

/**
 * Hand-written view state of the remote-rule destination step (its provider names it so): records
 * each command and forwards it to every attached view.
 */
public class App extends MvpViewState<PortForwardingDestinationHostRemoteRuleView> implements PortForwardingDestinationHostRemoteRuleView {

    @Override
    public void initView() {
        apply(new Command("initView", AddToEndSingleStrategy.class, PortForwardingDestinationHostRemoteRuleView::initView));
    }

    @Override
    public void setContinueButtonEnabled(boolean isEnabled) {
        // isEnabled is captured by the lambda, so a replay to a view that attaches later runs with
        // the value from this call.
        apply(new Command("setContinueButtonEnabled", AddToEndSingleStrategy.class, view -> view.setContinueButtonEnabled(isEnabled)));
    }

    @Override
    public void showPortCorrect() {
        apply(new Command("showPortCorrect", AddToEndSingleStrategy.class, PortForwardingDestinationHostRemoteRuleView::showPortCorrect));
    }

    @Override
    public void showErrorMessage() {
        apply(new Command("errorMessage", AddToEndSingleStrategy.class, PortForwardingDestinationHostRemoteRuleView::showErrorMessage));
    }

    @Override
    public void hideErrorMessage() {
        apply(new Command("errorMessage", AddToEndSingleStrategy.class, PortForwardingDestinationHostRemoteRuleView::hideErrorMessage));
    }

    @Override
    public void showDataChanged() {
        // One-execution, so once the notice has reached a view it is removed from the queue and is
        // not shown again to a view that attaches afterwards.
        apply(new Command("showDataChanged", OneExecutionStateStrategy.class, PortForwardingDestinationHostRemoteRuleView::showDataChanged));
    }

    @Override
    public void goBack() {
        apply(new Command("goBack", OneExecutionStateStrategy.class, PortForwardingDestinationHostRemoteRuleView::goBack));
    }

    @Override
    public void goToNextStep(PortForwardingWizardData wizardData) {
        // wizardData is captured by the lambda, so a queued call carries the same object when it
        // is replayed.
        apply(new Command("goToNextStep", OneExecutionStateStrategy.class, view -> view.goToNextStep(wizardData)));
    }

    private void apply(Command command) {
        // Recorded first, so with no view attached the command waits until one attaches.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        // Every attached view gets the call. afterApply comes only after all of them have run it
        // and is skipped when none is attached, so a one-execution command stays queued until a
        // view attaches and receives it.
        for (PortForwardingDestinationHostRemoteRuleView view : views) {
            command.apply(view);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Lets each method pass its view call as a lambda or method reference, so one Command class
     * serves every call here.
     */
    private interface Call {
        void on(PortForwardingDestinationHostRemoteRuleView view);
    }

    /**
     * Tag and strategy go to ViewCommand. apply only runs the stored call, with the arguments
     * captured when the interface method was called.
     */
    private static final class Command extends ViewCommand<PortForwardingDestinationHostRemoteRuleView> {
        private final Call call;

        Command(String tag, Class<? extends StateStrategy> strategy, Call call) {
            super(tag, strategy);
            this.call = call;
        }

        @Override
        public void apply(PortForwardingDestinationHostRemoteRuleView view) {
            call.on(view);
        }
    }
}
