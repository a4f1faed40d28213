/*
 * Moxy view state for PackageChooserView. Each of the seven overrides builds an anonymous command
 * named after its method, which captures the call's arguments, and passes it through the shared
 * apply helper.
 */
package app.auth.view;

import java.util.ArrayList;

import app.ui.listitems.ListItemContainer;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Queues each call to PackageChooserView and passes it to every attached view. Only initView
 * survives reattachment; the other commands are one-shot.
 */
public class PackageChooserViewState extends MvpViewState<PackageChooserView> implements PackageChooserView {

    /** Queues the command, hands it to the attached views and drops it after, as its strategy says. */
    private void apply(ViewCommand<PackageChooserView> command) {
        // Queuing first means a call made while no view is attached is kept for the next view
        // instead of being lost.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        // Every attached view gets the same command object, so all views see identical arguments.
        for (PackageChooserView view : views) {
            command.apply(view);
        }
        // A one-shot command leaves the queue here, after delivery, while initView stays for views
        // that attach later.
        viewCommands.afterApply(command);
    }

    @Override
    public void initView() {
        // AddToEndSingleStrategy keeps only the newest initView command, so an older one is
        // dropped.
        apply(new ViewCommand<PackageChooserView>("initView", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PackageChooserView view) {
                view.initView();
            }
        });
    }

    @Override
    public void showPackageScopes(ArrayList<ListItemContainer> items) {
        apply(new ViewCommand<PackageChooserView>("showPackageScopes", OneExecutionStateStrategy.class) {
            @Override
            public void apply(PackageChooserView view) {
                view.showPackageScopes(items);
            }
        });
    }

    @Override
    public void showPackageRemoved(long hostId) {
        // hostId is passed unchanged, and because the command is one-shot, a view attaching after
        // delivery does not see it.
        apply(new ViewCommand<PackageChooserView>("showPackageRemoved", OneExecutionStateStrategy.class) {
            @Override
            public void apply(PackageChooserView view) {
                view.showPackageRemoved(hostId);
            }
        });
    }

    @Override
    public void showPackage(long hostId) {
        apply(new ViewCommand<PackageChooserView>("showPackage", OneExecutionStateStrategy.class) {
            @Override
            public void apply(PackageChooserView view) {
                view.showPackage(hostId);
            }
        });
    }

    @Override
    public void showErrorMessage(String error) {
        apply(new ViewCommand<PackageChooserView>("showErrorMessage", OneExecutionStateStrategy.class) {
            @Override
            public void apply(PackageChooserView view) {
                view.showErrorMessage(error);
            }
        });
    }

    @Override
    public void showLoading() {
        apply(new ViewCommand<PackageChooserView>("showLoading", OneExecutionStateStrategy.class) {
            @Override
            public void apply(PackageChooserView view) {
                view.showLoading();
            }
        });
    }

    @Override
    public void navigateUp() {
        // One-shot, so a recreated view does not navigate up again.
        apply(new ViewCommand<PackageChooserView>("navigateUp", OneExecutionStateStrategy.class) {
            @Override
            public void apply(PackageChooserView view) {
                view.navigateUp();
            }
        });
    }
}
