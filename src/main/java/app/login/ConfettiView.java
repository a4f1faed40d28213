package app.login;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** A screen that celebrates with confetti, then closes with a result. */
public interface ConfettiView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void playConfettiAnimation();

    @OneExecution
    void finishWithResult(int resultCode);
}
