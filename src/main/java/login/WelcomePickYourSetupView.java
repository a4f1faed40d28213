package login;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The pick-your-setup choice of the welcome flow: sign up, or the free plan without an account. */
public interface WelcomePickYourSetupView extends MvpView {

    @AddToEndSingle
    void showContent();

    @AddToEndSingle
    void setContinueEnabled(boolean enabled);

    @OneExecution
    void close();

    @OneExecution
    void openSignUpScreen();

    @OneExecution
    void openFreeSetupScreen();

    @AddToEndSingle
    void updateSelectedOption(int option);

    @OneExecution
    void openLogin();
}
