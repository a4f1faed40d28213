/*
 * Progress and error-message view calls; all four are OneExecution, so Moxy delivers each once
 * without replay on reattach.
 */
package app.auth.view;

import moxy.viewstate.strategy.alias.OneExecution;

public interface ErrorMessageView2 extends ProgressView {

  @OneExecution
  void hideProgress();

  @OneExecution
  void showProgress();

  @OneExecution
  void setProgressEnabled(boolean isEnabled);

  @OneExecution
  void showErrorMessage(String message);

}
