/*
 * View calls queued by ExtensionViewState: initView is AddToEndSingle, so Moxy keeps its latest
 * call and replays it to a reattached view; the five others run once without replay.
 */
package app.auth.view;

import java.util.Calendar;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface ExtensionView extends MvpView {

  @OneExecution
  void completeProgressView();

  @OneExecution
  void navigateToErrorScreen();

  @OneExecution
  void navigateToSuccessScreen(Calendar date);

  @AddToEndSingle
  void initView();

  @OneExecution
  void navigateToExtensionRejectedScreen();

  @OneExecution
  void showExtensionNotAllowedMessage();
}
