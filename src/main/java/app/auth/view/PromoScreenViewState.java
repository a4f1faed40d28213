/*
 * Moxy view state for the promo screen: each call is queued, sent to every attached view, and kept
 * or dropped according to its strategy. initView and startProgressAnimation use add-to-end-single,
 * so the latest of each is replayed to any view that attaches later; navigateToDesktopPromoScreen
 * is one-execution and is dropped once delivered.
 */
package app.auth.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class PromoScreenViewState extends MvpViewState<PromoScreenView>
        implements PromoScreenView {

    @Override
    public void initView() {
        PromoInitViewCommand initViewCommand = new PromoInitViewCommand();
        // Queueing comes first so a call made with no view attached is replayed when a view
        // attaches.
        viewCommands.beforeApply(initViewCommand);

        // Returning here skips afterApply, so the command stays queued.
        if (hasNotView()) {
            return;
        }

        for (PromoScreenView view : views) { view.initView(); }

        viewCommands.afterApply(initViewCommand);
    }

    public class PromoInitViewCommand extends ViewCommand<PromoScreenView> {
        PromoInitViewCommand() { super("initView", AddToEndSingleStrategy.class); }
        @Override
        public void apply(PromoScreenView viewState) { viewState.initView(); }
    }

    @Override
    public void startProgressAnimation() {
        PromoStartProgressAnimationCommand startProgressAnimationCommand =
                new PromoStartProgressAnimationCommand();
        viewCommands.beforeApply(startProgressAnimationCommand);

        if (hasNotView()) {
            return;
        }

        for (PromoScreenView view : views) { view.startProgressAnimation(); }

        viewCommands.afterApply(startProgressAnimationCommand);
    }

    public class PromoStartProgressAnimationCommand extends ViewCommand<PromoScreenView> {
        PromoStartProgressAnimationCommand() {
            // Add-to-end-single replaces an earlier queued instance, so repeated calls while
            // detached replay the animation start once.
            super("startProgressAnimation", AddToEndSingleStrategy.class);
        }
        @Override public void apply(PromoScreenView viewState) {
            viewState.startProgressAnimation();
        }
    }

    @Override
    public void navigateToDesktopPromoScreen() {
        PromoNavigateToDesktopCommand navigateToDesktopPromoCommand =
                new PromoNavigateToDesktopCommand();
        viewCommands.beforeApply(navigateToDesktopPromoCommand);

        if (hasNotView()) {
            return;
        }

        for (PromoScreenView view : views) { view.navigateToDesktopPromoScreen(); }

        viewCommands.afterApply(navigateToDesktopPromoCommand);
    }

    public class PromoNavigateToDesktopCommand extends ViewCommand<PromoScreenView> {
        /**
         * One-execution: removed after delivery, so a re-attached view does not navigate a second
         * time.
         */
        PromoNavigateToDesktopCommand() { super("navigateToDesktopPromoScreen", OneExecutionStateStrategy.class); }
        @Override public void apply(PromoScreenView viewState) { viewState.navigateToDesktopPromoScreen(); }
    }
}
