/*
 * Stands between the presenter and the screen. Each view method wraps its call and arguments in a
 * command and hands it to apply, which runs the command on every attached view and records it in
 * the command queue. A view that attaches later is replayed the queue, so it sees the latest step,
 * member list and invite-button state, plus any one-shot commands issued while no view was
 * attached. Each command captures its arguments when it is created, so a replayed call gets the
 * values of the original call.
 */
package ia;

import java.util.List;
import ee.TeamMember;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Sends each InviteColleaguesView call to the attached views and queues it for views that attach later, by
 * the strategy its annotation names (as TeamSetupRequestViewState does).
 */
public class InviteColleaguesViewState extends MvpViewState<InviteColleaguesView> implements InviteColleaguesView {
    private void apply(ViewCommand<InviteColleaguesView> command) {
        // The strategy acts on the queue first: AddToEndSingle removes earlier commands of the
        // same class and appends this one, while OneExecution appends this one.
        this.viewCommands.beforeApply(command);
        // With no view attached, the command only waits in the queue until a view attaches.
        if (!this.hasNotView()) {
            for (InviteColleaguesView view : this.views) {
                command.apply(view);
            }
            // For OneExecution this removes the command once it has been applied, so it is not
            // replayed; AddToEndSingle leaves it queued.
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void initViews() {
        // Queued by AddToEndSingle, so a view that attaches later still gets initViews, once.
        apply(new ViewCommand<InviteColleaguesView>("initViews", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.initViews();
            }
        });
    }

    @Override
    public void setStep(int step) {
        // Each call replaces the queued one: setStep(1) followed by setStep(2) leaves only
        // setStep(2) to replay.
        apply(new ViewCommand<InviteColleaguesView>("setStep", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.setStep(step);
            }
        });
    }

    @Override
    public void showMembers(List<TeamMember> list) {
        // Only the latest list is replayed to a view that attaches later.
        apply(new ViewCommand<InviteColleaguesView>("showMembers", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.showMembers(list);
            }
        });
    }

    @Override
    public void showInviting() {
        apply(new ViewCommand<InviteColleaguesView>("showInviting", OneExecutionStateStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.showInviting();
            }
        });
    }

    @Override
    public void setInviteButtonEnabled(boolean isEnabled) {
        // The enabled state is kept the same way: the last value wins.
        apply(new ViewCommand<InviteColleaguesView>("setInviteButtonEnabled", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.setInviteButtonEnabled(isEnabled);
            }
        });
    }

    @Override
    public void showInvitationLink(String url) {
        // If it is issued with no view attached, the link waits in the queue, is shown once to the
        // next view, and is then dropped.
        apply(new ViewCommand<InviteColleaguesView>("showInvitationLink", OneExecutionStateStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.showInvitationLink(url);
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<InviteColleaguesView>("hideProgress", OneExecutionStateStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(String errorMessage) {
        apply(new ViewCommand<InviteColleaguesView>("showError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.showError(errorMessage);
            }
        });
    }

    @Override
    public void showThrottled(int seconds) {
        // The seconds value is fixed at call time and is not counted down while queued.
        apply(new ViewCommand<InviteColleaguesView>("showThrottled", OneExecutionStateStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.showThrottled(seconds);
            }
        });
    }

    @Override
    public void showNetworkError() {
        apply(new ViewCommand<InviteColleaguesView>("showNetworkError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.showNetworkError();
            }
        });
    }

    @Override
    public void showUnknownError() {
        apply(new ViewCommand<InviteColleaguesView>("showUnknownError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.showUnknownError();
            }
        });
    }

    @Override
    public void setTwoFactorSwitchOn() {
        // Once it has run, it is gone from the queue, so a view that attaches afterwards is not
        // switched by it.
        apply(new ViewCommand<InviteColleaguesView>("setTwoFactorSwitchOn", OneExecutionStateStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.setTwoFactorSwitchOn();
            }
        });
    }

    @Override
    public void setTwoFactorSwitchOff() {
        apply(new ViewCommand<InviteColleaguesView>("setTwoFactorSwitchOff", OneExecutionStateStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.setTwoFactorSwitchOff();
            }
        });
    }

    @Override
    public void showTwoFactorProgress() {
        // Showing and hiding progress are separate one-shot commands, so replay runs them in queue
        // order; a hide queued after a show leaves the view hidden.
        apply(new ViewCommand<InviteColleaguesView>("showTwoFactorProgress", OneExecutionStateStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.showTwoFactorProgress();
            }
        });
    }

    @Override
    public void hideTwoFactorProgress() {
        apply(new ViewCommand<InviteColleaguesView>("hideTwoFactorProgress", OneExecutionStateStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.hideTwoFactorProgress();
            }
        });
    }

    @Override
    public void showTwoFactorHint() {
        apply(new ViewCommand<InviteColleaguesView>("showTwoFactorHint", OneExecutionStateStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.showTwoFactorHint();
            }
        });
    }

    @Override
    public void showTwoFactorError() {
        apply(new ViewCommand<InviteColleaguesView>("showTwoFactorError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.showTwoFactorError();
            }
        });
    }

    @Override
    public void hideTwoFactorError() {
        apply(new ViewCommand<InviteColleaguesView>("hideTwoFactorError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.hideTwoFactorError();
            }
        });
    }

    @Override
    public void hideTwoFactorResult() {
        apply(new ViewCommand<InviteColleaguesView>("hideTwoFactorResult", OneExecutionStateStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.hideTwoFactorResult();
            }
        });
    }

    @Override
    public void closeScreen() {
        // Like the other one-shot commands, closing is queued if no view is attached and runs on
        // the next view that attaches.
        apply(new ViewCommand<InviteColleaguesView>("closeScreen", OneExecutionStateStrategy.class) {
            @Override
            public void apply(InviteColleaguesView view) {
                view.closeScreen();
            }
        });
    }
}
