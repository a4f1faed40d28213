/*
 * Each view method builds an anonymous command that names its tag and strategy and captures the
 * call's argument. It passes that command to the private apply helper, which records it, delivers
 * it to the attached views and reports delivery to the queue. The flag setters keep their latest
 * state for later views; the dialog, snackbar and progress calls are one-off.
 */
package mvp;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Sends each DebugPanelView call to the attached views and queues it for views that attach later, by
 * the strategy its annotation names (as TeamSetupRequestViewState does).
 */
public class DebugPanelViewState extends MvpViewState<DebugPanelView> implements DebugPanelView {
    /**
     * Recording comes before the no-view check, so a call made with no view attached is held and
     * replayed when one attaches. afterApply runs only once the command was actually delivered.
     */
    private void apply(ViewCommand<DebugPanelView> command) {
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            for (DebugPanelView view : this.views) {
                // Goes through command.apply rather than a direct view call, so attached views and
                // later replays run the same code.
                command.apply(view);
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void initViews() {
        apply(new ViewCommand<DebugPanelView>("initViews", AddToEndSingleStrategy.class) {
            @Override
            public void apply(DebugPanelView view) {
                view.initViews();
            }
        });
    }

    @Override
    public void setRootedState(boolean isRooted) {
        // isRooted is captured by the anonymous command, so a replay gives a new view the value of
        // the latest call; true then false leaves false.
        apply(new ViewCommand<DebugPanelView>("setRootedState", AddToEndSingleStrategy.class) {
            @Override
            public void apply(DebugPanelView view) {
                view.setRootedState(isRooted);
            }
        });
    }

    @Override
    public void setWasShared(boolean wasShared) {
        apply(new ViewCommand<DebugPanelView>("setWasShared", AddToEndSingleStrategy.class) {
            @Override
            public void apply(DebugPanelView view) {
                view.setWasShared(wasShared);
            }
        });
    }

    @Override
    public void setLoggedEnterpriseSso(boolean isLogged) {
        apply(new ViewCommand<DebugPanelView>("setLoggedEnterpriseSso", AddToEndSingleStrategy.class) {
            @Override
            public void apply(DebugPanelView view) {
                view.setLoggedEnterpriseSso(isLogged);
            }
        });
    }

    @Override
    public void setHintEnabled(boolean isEnabled) {
        apply(new ViewCommand<DebugPanelView>("setHintEnabled", AddToEndSingleStrategy.class) {
            @Override
            public void apply(DebugPanelView view) {
                view.setHintEnabled(isEnabled);
            }
        });
    }

    @Override
    public void showProgressDialog() {
        // One-off: replayed at most once, so a view attaching after the dialog was shown does not
        // show it again.
        apply(new ViewCommand<DebugPanelView>("showProgressDialog", OneExecutionStateStrategy.class) {
            @Override
            public void apply(DebugPanelView view) {
                view.showProgressDialog();
            }
        });
    }

    @Override
    public void showSnackbar() {
        apply(new ViewCommand<DebugPanelView>("showSnackbar", OneExecutionStateStrategy.class) {
            @Override
            public void apply(DebugPanelView view) {
                view.showSnackbar();
            }
        });
    }

    @Override
    public void startConnectionFlowProgress() {
        apply(new ViewCommand<DebugPanelView>("startConnectionFlowProgress", OneExecutionStateStrategy.class) {
            @Override
            public void apply(DebugPanelView view) {
                view.startConnectionFlowProgress();
            }
        });
    }
}
