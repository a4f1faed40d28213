/*
 * Implements RegionView by wrapping each call in an anonymous ViewCommand and sending it through
 * apply. apply queues the command in viewCommands and, only when a view is attached, runs it on
 * every view and then marks it applied. addRegion uses AddToEndSingleStrategy, so the latest
 * region stays queued for a view that attaches later. Showing and hiding the list, clearing and
 * the error use OneExecutionStateStrategy and reach a view once.
 */
package views;

import app.auth.view.RegionView;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Sends each RegionView call (the expired team member screen) to the attached views and queues it for views that attach later, by
 * the strategy its annotation names (as TeamSetupRequestViewState does).
 */
public class RegionViewState extends MvpViewState<RegionView> implements RegionView {
    /**
     * The negated hasNotView check keeps afterApply inside the branch. With no view attached the
     * command stays queued, and a one-execution command is dropped only after a view has run it.
     */
    private void apply(ViewCommand<RegionView> command) {
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            for (RegionView view : this.views) {
                command.apply(view);
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void showRegionList(String region) {
        apply(new ViewCommand<RegionView>("showRegionList", OneExecutionStateStrategy.class) {
            @Override
            public void apply(RegionView view) {
                view.showRegionList(region);
            }
        });
    }

    @Override
    public void hideRegionList() {
        apply(new ViewCommand<RegionView>("hideRegionList", OneExecutionStateStrategy.class) {
            @Override
            public void apply(RegionView view) {
                view.hideRegionList();
            }
        });
    }

    @Override
    public void clearRegion() {
        apply(new ViewCommand<RegionView>("clearRegion", OneExecutionStateStrategy.class) {
            @Override
            public void apply(RegionView view) {
                view.clearRegion();
            }
        });
    }

    @Override
    public void showRegionError() {
        apply(new ViewCommand<RegionView>("showRegionError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(RegionView view) {
                view.showRegionError();
            }
        });
    }

    /**
     * Each call of addRegion replaces the previously queued one, so a view attaching later
     * receives only the newest region string.
     */
    @Override
    public void addRegion(String region) {
        apply(new ViewCommand<RegionView>("addRegion", AddToEndSingleStrategy.class) {
            @Override
            public void apply(RegionView view) {
                view.addRegion(region);
            }
        });
    }
}
