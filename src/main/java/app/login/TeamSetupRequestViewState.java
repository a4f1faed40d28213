/*
 * Implements each TeamSetupRequestView call as an anonymous Moxy ViewCommand that
 * apply(ViewCommand) records in the command queue, runs on every attached view and then marks as
 * done. initView uses AddToEndSingleStrategy, so only its latest call is kept for views that
 * attach later; the other five are one-off commands.
 */
package app.login;

import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Sends each TeamSetupRequestView call to the attached views and queues it for views that attach
 * later, by the strategy its annotation names (as LoginViewState does).
 */
public class TeamSetupRequestViewState extends MvpViewState<TeamSetupRequestView> implements TeamSetupRequestView {
    /**
     * beforeApply always runs, but the views and afterApply run only when one is attached, so a
     * one-off command sent with no view waits in the queue until a view attaches.
     */
    private void apply(ViewCommand<TeamSetupRequestView> command) {
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            for (TeamSetupRequestView view : this.views) {
                command.apply(view);
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void initView() {
        apply(new ViewCommand<TeamSetupRequestView>("initView", AddToEndSingleStrategy.class) {
            @Override
            public void apply(TeamSetupRequestView view) {
                view.initView();
            }
        });
    }

    @Override
    public void showDeleteDataDialog() {
        apply(new ViewCommand<TeamSetupRequestView>("showDeleteDataDialog", OneExecutionStateStrategy.class) {
            @Override
            public void apply(TeamSetupRequestView view) {
                view.showDeleteDataDialog();
            }
        });
    }

    @Override
    public void onLoadEmpty() {
        apply(new ViewCommand<TeamSetupRequestView>("onLoadEmpty", OneExecutionStateStrategy.class) {
            @Override
            public void apply(TeamSetupRequestView view) {
                view.onLoadEmpty();
            }
        });
    }

    @Override
    public void finishTeamSetup(AuthResponseModel authResponseModel) {
        apply(new ViewCommand<TeamSetupRequestView>("finishTeamSetup", OneExecutionStateStrategy.class) {
            @Override
            public void apply(TeamSetupRequestView view) {
                // The anonymous command captures authResponseModel, so the same model reaches
                // every view it is applied to, including one that attaches later while the command
                // is still queued.
                view.finishTeamSetup(authResponseModel);
            }
        });
    }

    @Override
    public void showProgressDialog() {
        apply(new ViewCommand<TeamSetupRequestView>("showProgressDialog", OneExecutionStateStrategy.class) {
            @Override
            public void apply(TeamSetupRequestView view) {
                view.showProgressDialog();
            }
        });
    }

    @Override
    public void finishFlow() {
        apply(new ViewCommand<TeamSetupRequestView>("finishFlow", OneExecutionStateStrategy.class) {
            @Override
            public void apply(TeamSetupRequestView view) {
                view.finishFlow();
            }
        });
    }
}
