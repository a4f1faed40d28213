/*
 * initView and startProgressAnimation persist for re-attached views; navigateToDesktopPromoScreen
 * runs once, so navigation isn't repeated.
 */
package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface PromoScreenView extends MvpView {

    @AddToEndSingle
    void initView();

    @AddToEndSingle
    void startProgressAnimation();

    @OneExecution
    void navigateToDesktopPromoScreen();

}
