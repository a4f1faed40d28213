/*
 * Moxy view state for ExtensionView: each method wraps its call and arguments in a new command,
 * has the command queue record it before touching any view, then forwards the call to every
 * attached view and lets the queue finish the command. With no view attached the method stops
 * after recording, so the command waits in the queue and reaches the next view that attaches.
 * initView is AddToEndSingle and stays queued for later attaches, while the other commands are
 * OneExecution and leave the queue once delivered.
 */
package app.auth.view;

import java.util.Calendar;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ExtensionViewState extends MvpViewState<ExtensionView>
    implements ExtensionView {

  /**
   * Recording comes first so the call survives when no view is attached; afterApply runs only
   * after every view got the call, and for this OneExecution command it removes it from the queue.
   */
  @Override
  public void completeProgressView() {
    CompleteProgressViewCommand completeProgressViewCommand =
        new CompleteProgressViewCommand();
    viewCommands.beforeApply(completeProgressViewCommand);

    // The early return skips afterApply, so the command stays queued and is applied once on the
    // next attach.
    if (hasNotView()) {
      return;
    }

    for (ExtensionView view : views) {
      view.completeProgressView();
    }

    viewCommands.afterApply(completeProgressViewCommand);
  }

  @Override
  public void navigateToErrorScreen() {
    NavigateToErrorScreenCommand navigateToErrorScreenCommand =
        new NavigateToErrorScreenCommand();
    viewCommands.beforeApply(navigateToErrorScreenCommand);

    if (hasNotView()) {
      return;
    }

    for (ExtensionView view : views) {
      view.navigateToErrorScreen();
    }

    viewCommands.afterApply(navigateToErrorScreenCommand);
  }

  /**
   * The Calendar is stored by reference in the command, so changing that instance afterwards also
   * changes what a later replay delivers.
   */
  @Override
  public void navigateToSuccessScreen(Calendar date) {
    NavigateToSuccessScreenCommand navigateToSuccessScreenCommand =
        new NavigateToSuccessScreenCommand(date);
    viewCommands.beforeApply(navigateToSuccessScreenCommand);

    if (hasNotView()) {
      return;
    }

    for (ExtensionView view : views) {
      view.navigateToSuccessScreen(date);
    }

    viewCommands.afterApply(navigateToSuccessScreenCommand);
  }

  /**
   * AddToEndSingle: beforeApply swaps any earlier queued initView for this one and afterApply
   * leaves it in place, so each view that attaches later also receives one initView.
   */
  @Override
  public void initView() {
    InitViewCommand initViewCommand = new InitViewCommand();
    viewCommands.beforeApply(initViewCommand);

    if (hasNotView()) {
      return;
    }

    for (ExtensionView view : views) {
      view.initView();
    }

    viewCommands.afterApply(initViewCommand);
  }

  @Override
  public void navigateToExtensionRejectedScreen() {
    NavigateToExtensionRejectedScreenCommand navigateToExtensionRejectedScreenCommand =
        new NavigateToExtensionRejectedScreenCommand();
    viewCommands.beforeApply(navigateToExtensionRejectedScreenCommand);

    if (hasNotView()) {
      return;
    }

    for (ExtensionView view : views) {
      view.navigateToExtensionRejectedScreen();
    }

    viewCommands.afterApply(navigateToExtensionRejectedScreenCommand);
  }

  @Override
  public void showExtensionNotAllowedMessage() {
    ShowExtensionNotAllowedMessageCommand showExtensionNotAllowedMessageCommand =
        new ShowExtensionNotAllowedMessageCommand();
    viewCommands.beforeApply(showExtensionNotAllowedMessageCommand);

    if (hasNotView()) {
      return;
    }

    for (ExtensionView view : views) {
      view.showExtensionNotAllowedMessage();
    }

    viewCommands.afterApply(showExtensionNotAllowedMessageCommand);
  }

  /**
   * The string passed to super tags the command, and the strategy class decides how the queue
   * stores and drops it.
   */
  public class InitViewCommand extends ViewCommand<ExtensionView> {

    InitViewCommand() {
      super("initView", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(ExtensionView mvpView) {
      mvpView.initView();
    }
  }

  public class NavigateToSuccessScreenCommand
      extends ViewCommand<ExtensionView> {

    /**
     * Public and final so replay passes the same date the original call received.
     */
    public final Calendar date;

    NavigateToSuccessScreenCommand(Calendar date) {
      super("navigateToSuccessScreen", OneExecutionStateStrategy.class);
      this.date = date;
    }

    @Override
    public void apply(ExtensionView mvpView) {
      mvpView.navigateToSuccessScreen(date);
    }
  }

  public class NavigateToErrorScreenCommand
      extends ViewCommand<ExtensionView> {

    NavigateToErrorScreenCommand() {
      super("navigateToErrorScreen", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(ExtensionView mvpView) {
      mvpView.navigateToErrorScreen();
    }
  }

  public class CompleteProgressViewCommand
      extends ViewCommand<ExtensionView> {

    CompleteProgressViewCommand() {
      super("completeProgressView", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(ExtensionView mvpView) {
      mvpView.completeProgressView();
    }
  }

  public class NavigateToExtensionRejectedScreenCommand
      extends ViewCommand<ExtensionView> {

    NavigateToExtensionRejectedScreenCommand() {
      super("navigateToExtensionRejectedScreen",
          OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(ExtensionView mvpView) {
      mvpView.navigateToExtensionRejectedScreen();
    }
  }

  /**
   * Argument-free OneExecution command: it stays queued only while no view is attached and is
   * dropped after its first delivery.
   */
  public class ShowExtensionNotAllowedMessageCommand
      extends ViewCommand<ExtensionView> {

    ShowExtensionNotAllowedMessageCommand() {
      super("showExtensionNotAllowedMessage", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(ExtensionView mvpView) {
      mvpView.showExtensionNotAllowedMessage();
    }
  }
}
