/*
 * Moxy view state for HostListView2. Each override wraps its call in an anonymous command that
 * carries its arguments and passes it to apply, which queues it, runs it on every attached view
 * and then lets the strategy act. Only initView stays as the latest of its kind; dismiss,
 * showHosts and showScheduledDeletion are delivered once.
 */
package app.auth.view;

import java.util.List;

import com.server.auditor.ssh.client.models.Host2;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Sends each HostListView2 call to the attached views and queues it for views that attach later, by the
 * strategy its annotation names.
 */
public class ChooseTwoFactorProviderViewState extends MvpViewState<HostListView2> implements HostListView2 {
    private void apply(ViewCommand<HostListView2> command) {
        this.viewCommands.beforeApply(command);
        // With no view attached the command is only queued, so it reaches the next view to attach,
        // and afterApply is skipped for now.
        if (!this.hasNotView()) {
            for (HostListView2 view : this.views) {
                command.apply(view);
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void initView() {
        apply(new ViewCommand<HostListView2>("initView", AddToEndSingleStrategy.class) {
            @Override
            public void apply(HostListView2 view) {
                view.initView();
            }
        });
    }

    @Override
    public void dismiss() {
        apply(new ViewCommand<HostListView2>("dismiss", OneExecutionStateStrategy.class) {
            @Override
            public void apply(HostListView2 view) {
                view.dismiss();
            }
        });
    }

    @Override
    public void showHosts(List<Host2> hosts) {
        // showHosts is one-shot, so a view attaching after delivery gets no host list from this
        // state.
        apply(new ViewCommand<HostListView2>("showHosts", OneExecutionStateStrategy.class) {
            @Override
            public void apply(HostListView2 view) {
                view.showHosts(hosts);
            }
        });
    }

    @Override
    public void showScheduledDeletion(String authType, long endTime) {
        apply(new ViewCommand<HostListView2>("showScheduledDeletion", OneExecutionStateStrategy.class) {
            @Override
            public void apply(HostListView2 view) {
                view.showScheduledDeletion(authType, endTime);
            }
        });
    }
}
