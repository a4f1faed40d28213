/*
 * Declares the calls of the free-setup confirmation screen. The content and the shown state are
 * kept for replay; confetti, the link and closing each run once.
 */
package login;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The screen that confirms the free setup. */
public interface FreeSuccessView extends MvpView {

    @AddToEndSingle
    void showContent();

    @OneExecution
    void showConfetti();

    @AddToEndSingle
    void showState(int state);

    @OneExecution
    void openLearnMoreLink();

    @OneExecution
    void closeScreen();
}
