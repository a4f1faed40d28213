/*
 * Promo commands: initView and showPromoError stay queued for re-attached views, while showPromo
 * and hidePromo run once.
 */
package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface PackagePromoView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void showPromo();

    @OneExecution
    void hidePromo();

    @AddToEndSingle
    void showPromoError();
}
