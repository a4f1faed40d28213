/*
 * Each method wraps its call and arguments in an anonymous ViewCommand and hands it to apply. The
 * command is tagged with the method's name and with the strategy class that matches the interface
 * annotation. initView and updateInvitationLinkSectionVisibility use AddToEndSingleStrategy; the
 * three error calls, copying the link, the snackbar and resetting the link button use
 * OneExecutionStateStrategy.
 */
package views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Sends each WhoIsInTermiusView call to the attached views and queues it for views that attach later, by
 * the strategy its annotation names (as TeamSetupRequestViewState does).
 */
public class WhoIsInTermiusViewState extends MvpViewState<WhoIsInTermiusView> implements WhoIsInTermiusView {
    /**
     * The order matters. beforeApply lets the strategy update the queue first, so a call made
     * while no view is attached is still kept. The views run the command, and afterApply is
     * called, only when views exist; afterApply is where a one-execution command leaves the queue
     * after the views have run it.
     */
    private void apply(ViewCommand<WhoIsInTermiusView> command) {
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            for (WhoIsInTermiusView view : this.views) {
                command.apply(view);
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void initView() {
        apply(new ViewCommand<WhoIsInTermiusView>("initView", AddToEndSingleStrategy.class) {
            @Override
            public void apply(WhoIsInTermiusView view) {
                view.initView();
            }
        });
    }

    @Override
    public void showNetworkError() {
        apply(new ViewCommand<WhoIsInTermiusView>("showNetworkError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(WhoIsInTermiusView view) {
                view.showNetworkError();
            }
        });
    }

    @Override
    public void showThrottlingError(int timeToUnlock) {
        // The anonymous command captures timeToUnlock. With no view attached,
        // showThrottlingError(30) waits in the queue, and the next view to attach receives it
        // once, with 30.
        apply(new ViewCommand<WhoIsInTermiusView>("showThrottlingError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(WhoIsInTermiusView view) {
                view.showThrottlingError(timeToUnlock);
            }
        });
    }

    @Override
    public void showUnknownError() {
        apply(new ViewCommand<WhoIsInTermiusView>("showUnknownError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(WhoIsInTermiusView view) {
                view.showUnknownError();
            }
        });
    }

    @Override
    public void updateInvitationLinkSectionVisibility(boolean isVisible) {
        // Under AddToEndSingleStrategy a newer visibility call replaces the queued one. After
        // calls with true and then false while no view is attached, a view that attaches later
        // gets only false.
        apply(new ViewCommand<WhoIsInTermiusView>("updateInvitationLinkSectionVisibility", AddToEndSingleStrategy.class) {
            @Override
            public void apply(WhoIsInTermiusView view) {
                view.updateInvitationLinkSectionVisibility(isVisible);
            }
        });
    }

    @Override
    public void copyInvitationLink(String linkUrl) {
        apply(new ViewCommand<WhoIsInTermiusView>("copyInvitationLink", OneExecutionStateStrategy.class) {
            @Override
            public void apply(WhoIsInTermiusView view) {
                view.copyInvitationLink(linkUrl);
            }
        });
    }

    @Override
    public void showErrorSnackBar(String errorMessage) {
        apply(new ViewCommand<WhoIsInTermiusView>("showErrorSnackBar", OneExecutionStateStrategy.class) {
            @Override
            public void apply(WhoIsInTermiusView view) {
                view.showErrorSnackBar(errorMessage);
            }
        });
    }

    @Override
    public void resetInvitationLinkButton() {
        apply(new ViewCommand<WhoIsInTermiusView>("resetInvitationLinkButton", OneExecutionStateStrategy.class) {
            @Override
            public void apply(WhoIsInTermiusView view) {
                view.resetInvitationLinkButton();
            }
        });
    }
}
