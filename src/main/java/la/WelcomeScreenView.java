/*
 * Declares what the welcome presenter can ask of the carousel screen. Each method's annotation
 * picks one of two ways to handle its call: the last call is kept and replayed to a newly attached
 * view, or the call runs just once on one delivery.
 */
package la;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The welcome carousel shown on first launch. */
public interface WelcomeScreenView extends MvpView {

    @AddToEndSingle
    void initWelcomeSlider(java.util.List<Integer> slides);

    @AddToEndSingle
    void preSelectedSlide(int positionId);

    @OneExecution
    void showPickYourSetupScreen();

    @AddToEndSingle
    void updateLoginButtonVisibility(boolean isVisible);

    @OneExecution
    void selectSlide(int positionId);

    @OneExecution
    void playSlideAnimation(int positionId);

    @OneExecution
    void finishNotInitiated();

    @OneExecution
    void showLoginScreen();

    @AddToEndSingle
    void initViews();

    @AddToEndSingle
    void changeImNewButtonToNext();

    @OneExecution
    void showSignUpScreen();
}
