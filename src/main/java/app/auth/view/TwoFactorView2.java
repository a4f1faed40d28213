/*
 * Two-factor check view built on InitializableView: applySSOForView is AddToEndSingle and is
 * replayed to reattached views, while every other method here is OneExecution and reaches a view
 * once.
 */
package app.auth.view;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface TwoFactorView2 extends InitializableView {

  @OneExecution
  void hideCheckingProgress();

  @OneExecution
  void showEmptyPasswordError();

  @OneExecution
  void showDisableTwoFactorScreen(String value);

  @OneExecution
  void showEmptyPassphraseError();

  @OneExecution
  void showOutdatedAppError();

  @AddToEndSingle
  void applySSOForView();

  @OneExecution
  void showIncorrectPasswordError();

  @OneExecution
  void showNetworkError();

  @OneExecution
  void showCheckingError(String error);

  @OneExecution
  void showUnexpectedError();

  @OneExecution
  void showIncorrectPassphraseError();

  @OneExecution
  void showCheckingProgress();

  /**
   * TwoFactorViewState stores these four strings positionally as first to fourth, so the parameter
   * order must match there.
   */
  @OneExecution
  void showCopyTwoFactorCodeScreen(String hash, String otp, String twoFactorCode, String password);

  @OneExecution
  void showInstallAuthyScreen(String hash);

}
