/*
 * Base view calls: initView is kept and replayed to reattached views; navigateUp and close run
 * once.
 */
package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface InitializableView2 extends MvpView {

  @AddToEndSingle
  void initView();

  @OneExecution
  void navigateUp();

  @OneExecution
  void close();

}
