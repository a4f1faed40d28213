package app.login;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The calls every auth screen's view takes. */
public interface BaseView extends MvpView {
    @AddToEndSingle
    void initView();

    @OneExecution
    void navigateUp();
}
