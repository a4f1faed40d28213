/*
 * Moxy view state that queues and forwards TwoFactorView2 calls: each method wraps the call and
 * its arguments in a new command, has the command queue record it, and only if a view is attached
 * calls the same method on every attached view before letting the queue finish the command. While
 * no view is attached the method returns after recording, so the command waits and is applied when
 * a view next attaches. InitViewCommand and ApplySSOCommand use AddToEndSingle and stay queued for
 * every later attach; all the others use OneExecution and are removed once delivered.
 */
package app.auth.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class TwoFactorViewState extends MvpViewState<TwoFactorView2>
    implements TwoFactorView2 {

  /**
   * Show and hide of checking progress are both OneExecution: if both are called while detached,
   * both stay queued and the next attach applies showCheckingProgress then hideCheckingProgress,
   * leaving progress hidden.
   */
  @Override
  public void hideCheckingProgress() {
    HideCheckingProgressCommand hideCheckingProgressCommand =
        new HideCheckingProgressCommand();
    // Recording before the view check is what lets the call outlive a detached view.
    viewCommands.beforeApply(hideCheckingProgressCommand);

    // No view attached: return without afterApply, so the command remains queued for the next
    // attach.
    if (hasNotView()) {
      return;
    }

    for (TwoFactorView2 view : views) {
      view.hideCheckingProgress();
    }

    // For OneExecution, afterApply removes the command now that every attached view has received
    // it; if a view method throws, this line is skipped and the command stays queued.
    viewCommands.afterApply(hideCheckingProgressCommand);
  }

  @Override
  public void showEmptyPasswordError() {
    ShowEmptyPasswordErrorCommand showEmptyPasswordErrorCommand =
        new ShowEmptyPasswordErrorCommand();
    viewCommands.beforeApply(showEmptyPasswordErrorCommand);

    if (hasNotView()) {
      return;
    }

    for (TwoFactorView2 view : views) {
      view.showEmptyPasswordError();
    }

    viewCommands.afterApply(showEmptyPasswordErrorCommand);
  }

  /**
   * The password is stored in the command's value field and stays referenced there until the
   * command is applied to a view and removed.
   */
  @Override
  public void showDisableTwoFactorScreen(String password) {
    ShowDisableTwoFactorScreenCommand showDisableTwoFactorScreenCommand =
        new ShowDisableTwoFactorScreenCommand(password);
    viewCommands.beforeApply(showDisableTwoFactorScreenCommand);

    if (hasNotView()) {
      return;
    }

    for (TwoFactorView2 view : views) {
      view.showDisableTwoFactorScreen(password);
    }

    viewCommands.afterApply(showDisableTwoFactorScreenCommand);
  }

  @Override
  public void showEmptyPassphraseError() {
    ShowEmptyPassphraseErrorCommand showEmptyPassphraseErrorCommand =
        new ShowEmptyPassphraseErrorCommand();
    viewCommands.beforeApply(showEmptyPassphraseErrorCommand);

    if (hasNotView()) {
      return;
    }

    for (TwoFactorView2 view : views) {
      view.showEmptyPassphraseError();
    }

    viewCommands.afterApply(showEmptyPassphraseErrorCommand);
  }

  @Override
  public void showOutdatedAppError() {
    ShowOutdatedAppErrorCommand showOutdatedAppErrorCommand =
        new ShowOutdatedAppErrorCommand();
    viewCommands.beforeApply(showOutdatedAppErrorCommand);

    if (hasNotView()) {
      return;
    }

    for (TwoFactorView2 view : views) {
      view.showOutdatedAppError();
    }

    viewCommands.afterApply(showOutdatedAppErrorCommand);
  }

  /**
   * AddToEndSingle: a repeated call replaces the queued ApplySSOCommand instead of stacking, so a
   * reattached view gets it once.
   */
  @Override
  public void applySSOForView() {
    ApplySSOCommand applySSOCommand = new ApplySSOCommand();
    viewCommands.beforeApply(applySSOCommand);

    if (hasNotView()) {
      return;
    }

    for (TwoFactorView2 view : views) {
      view.applySSOForView();
    }

    viewCommands.afterApply(applySSOCommand);
  }

  /**
   * Same AddToEndSingle handling as applySSOForView; the two are separate command classes, so both
   * sit in the queue side by side in the order they were last issued.
   */
  @Override
  public void initView() {
    InitViewCommand initViewCommand = new InitViewCommand();
    viewCommands.beforeApply(initViewCommand);

    if (hasNotView()) {
      return;
    }

    for (TwoFactorView2 view : views) {
      view.initView();
    }

    viewCommands.afterApply(initViewCommand);
  }

  @Override
  public void showIncorrectPasswordError() {
    ShowIncorrectPasswordErrorCommand showIncorrectPasswordErrorCommand =
        new ShowIncorrectPasswordErrorCommand();
    viewCommands.beforeApply(showIncorrectPasswordErrorCommand);

    if (hasNotView()) {
      return;
    }

    for (TwoFactorView2 view : views) {
      view.showIncorrectPasswordError();
    }

    viewCommands.afterApply(showIncorrectPasswordErrorCommand);
  }

  /**
   * Recorded as NavigateUpCommand, whose tag is "dismiss"; a dismiss issued while detached is
   * delivered once when a view next attaches.
   */
  @Override
  public void dismiss() {
    NavigateUpCommand navigateUpCommand = new NavigateUpCommand();
    viewCommands.beforeApply(navigateUpCommand);

    if (hasNotView()) {
      return;
    }

    for (TwoFactorView2 view : views) {
      view.dismiss();
    }

    viewCommands.afterApply(navigateUpCommand);
  }

  /**
   * Two network errors raised while detached are both queued and both shown on attach, since
   * OneExecution does not merge duplicates.
   */
  @Override
  public void showNetworkError() {
    ShowNetworkErrorCommand showNetworkErrorCommand =
        new ShowNetworkErrorCommand();
    viewCommands.beforeApply(showNetworkErrorCommand);

    if (hasNotView()) {
      return;
    }

    for (TwoFactorView2 view : views) {
      view.showNetworkError();
    }

    viewCommands.afterApply(showNetworkErrorCommand);
  }

  /**
   * The error text travels in the command's value field and is replayed unchanged if the command
   * was queued.
   */
  @Override
  public void showCheckingError(String error) {
    ShowCheckingErrorCommand showCheckingErrorCommand =
        new ShowCheckingErrorCommand(error);
    viewCommands.beforeApply(showCheckingErrorCommand);

    if (hasNotView()) {
      return;
    }

    for (TwoFactorView2 view : views) {
      view.showCheckingError(error);
    }

    viewCommands.afterApply(showCheckingErrorCommand);
  }

  @Override
  public void showUnexpectedError() {
    ShowUnexpectedErrorCommand showUnexpectedErrorCommand =
        new ShowUnexpectedErrorCommand();
    viewCommands.beforeApply(showUnexpectedErrorCommand);

    if (hasNotView()) {
      return;
    }

    for (TwoFactorView2 view : views) {
      view.showUnexpectedError();
    }

    viewCommands.afterApply(showUnexpectedErrorCommand);
  }

  @Override
  public void showIncorrectPassphraseError() {
    ShowIncorrectPassphraseErrorCommand showIncorrectPassphraseErrorCommand =
        new ShowIncorrectPassphraseErrorCommand();
    viewCommands.beforeApply(showIncorrectPassphraseErrorCommand);

    if (hasNotView()) {
      return;
    }

    for (TwoFactorView2 view : views) {
      view.showIncorrectPassphraseError();
    }

    viewCommands.afterApply(showIncorrectPassphraseErrorCommand);
  }

  @Override
  public void showCheckingProgress() {
    // Each call builds its own command object, so a later call cannot overwrite the arguments of
    // one still queued.
    ShowCheckingProgressCommand showCheckingProgressCommand =
        new ShowCheckingProgressCommand();
    viewCommands.beforeApply(showCheckingProgressCommand);

    if (hasNotView()) {
      return;
    }

    for (TwoFactorView2 view : views) {
      view.showCheckingProgress();
    }

    viewCommands.afterApply(showCheckingProgressCommand);
  }

  /**
   * The four arguments are kept in order as first to fourth; for example (k, u, c, p) is stored as
   * first=k through fourth=p, and apply passes them back as (k, u, c, p).
   */
  @Override
  public void showCopyTwoFactorCodeScreen(String encryptionKey,
                                          String twoFactorUuid,
                                          String twoFactorCode,
                                          String password) {
    ShowCopyTwoFactorCodeCommand showCopyTwoFactorCodeCommand =
        new ShowCopyTwoFactorCodeCommand(encryptionKey, twoFactorUuid,
            twoFactorCode, password);
    // Queued before the view check, so the password and code strings are held in the queue while
    // no view is attached.
    viewCommands.beforeApply(showCopyTwoFactorCodeCommand);

    if (hasNotView()) {
      return;
    }

    for (TwoFactorView2 view : views) {
      view.showCopyTwoFactorCodeScreen(encryptionKey, twoFactorUuid,
          twoFactorCode, password);
    }

    viewCommands.afterApply(showCopyTwoFactorCodeCommand);
  }

  /**
   * hash is held as the command's value and passed back unchanged on apply.
   */
  @Override
  public void showInstallAuthyScreen(String hash) {
    ShowInstallAuthyScreenCommand showInstallAuthyScreenCommand =
        new ShowInstallAuthyScreenCommand(hash);
    viewCommands.beforeApply(showInstallAuthyScreenCommand);

    if (hasNotView()) {
      return;
    }

    for (TwoFactorView2 view : views) {
      view.showInstallAuthyScreen(hash);
    }

    viewCommands.afterApply(showInstallAuthyScreenCommand);
  }

  /**
   * Non-static inner class, so every queued instance also references this view state.
   */
  public class ShowCopyTwoFactorCodeCommand
      extends ViewCommand<TwoFactorView2> {

    /**
     * Positional copies of the four arguments; apply depends on this order, so swapping fields
     * swaps what the view receives.
     */
    public final String first, second, third, fourth;

    ShowCopyTwoFactorCodeCommand(String first, String second, String third,
                                 String fourth) {
      super("showCopyTwoFactorCodeScreen", OneExecutionStateStrategy.class);
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
    }

    /**
     * Used when replaying to a view that attaches later; the live path in
     * showCopyTwoFactorCodeScreen calls the views directly instead.
     */
    @Override
    public void apply(TwoFactorView2 mvpView) {
      mvpView.showCopyTwoFactorCodeScreen(first, second, third, fourth);
    }
  }

  public class ShowInstallAuthyScreenCommand
      extends ViewCommand<TwoFactorView2> {

    /**
     * Holds the hash argument of showInstallAuthyScreen for replay.
     */
    public final String value;

    ShowInstallAuthyScreenCommand(String value) {
      super("showInstallAuthyScreen", OneExecutionStateStrategy.class);
      this.value = value;
    }

    @Override
    public void apply(TwoFactorView2 mvpView) {
      mvpView.showInstallAuthyScreen(value);
    }
  }

  public class ShowDisableTwoFactorScreenCommand
      extends ViewCommand<TwoFactorView2> {

    /**
     * value holds the password argument from showDisableTwoFactorScreen.
     */
    public final String value;

    ShowDisableTwoFactorScreenCommand(String value) {
      super("showDisableTwoFactorScreen", OneExecutionStateStrategy.class);
      this.value = value;
    }

    @Override
    public void apply(TwoFactorView2 mvpView) {
      mvpView.showDisableTwoFactorScreen(value);
    }
  }

  /**
   * OneExecution; see hideCheckingProgress for how a queued show and hide pair replays.
   */
  public class ShowCheckingProgressCommand
      extends ViewCommand<TwoFactorView2> {

    ShowCheckingProgressCommand() {
      super("showCheckingProgress", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(TwoFactorView2 mvpView) {
      mvpView.showCheckingProgress();
    }
  }

  public class HideCheckingProgressCommand
      extends ViewCommand<TwoFactorView2> {

    HideCheckingProgressCommand() {
      super("hideCheckingProgress", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(TwoFactorView2 mvpView) {
      mvpView.hideCheckingProgress();
    }
  }

  public class ShowCheckingErrorCommand
      extends ViewCommand<TwoFactorView2> {

    /**
     * Holds the error text of showCheckingError for replay.
     */
    public final String value;

    ShowCheckingErrorCommand(String value) {
      super("showCheckingError", OneExecutionStateStrategy.class);
      this.value = value;
    }

    @Override
    public void apply(TwoFactorView2 mvpView) {
      mvpView.showCheckingError(value);
    }
  }

  /**
   * AddToEndSingleStrategy keeps at most one queued instance of this command, which every later
   * attach reapplies.
   */
  public class ApplySSOCommand extends ViewCommand<TwoFactorView2> {

    ApplySSOCommand() {
      // Apart from InitViewCommand, this is the only command here that is not OneExecution.
      super("applySSOForView", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(TwoFactorView2 mvpView) {
      mvpView.applySSOForView();
    }
  }

  public class ShowIncorrectPassphraseErrorCommand
      extends ViewCommand<TwoFactorView2> {

    ShowIncorrectPassphraseErrorCommand() {
      super("showIncorrectPassphraseError", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(TwoFactorView2 mvpView) {
      mvpView.showIncorrectPassphraseError();
    }
  }

  public class ShowIncorrectPasswordErrorCommand
      extends ViewCommand<TwoFactorView2> {

    ShowIncorrectPasswordErrorCommand() {
      super("showIncorrectPasswordError", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(TwoFactorView2 mvpView) {
      mvpView.showIncorrectPasswordError();
    }
  }

  public class ShowOutdatedAppErrorCommand
      extends ViewCommand<TwoFactorView2> {

    ShowOutdatedAppErrorCommand() {
      super("showOutdatedAppError", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(TwoFactorView2 mvpView) {
      mvpView.showOutdatedAppError();
    }
  }

  /**
   * Argument-free error commands like this one carry only their tag and strategy; repeated calls
   * while detached queue one instance each, and all of them replay.
   */
  public class ShowUnexpectedErrorCommand
      extends ViewCommand<TwoFactorView2> {

    ShowUnexpectedErrorCommand() {
      super("showUnexpectedError", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(TwoFactorView2 mvpView) {
      mvpView.showUnexpectedError();
    }
  }

  public class ShowNetworkErrorCommand
      extends ViewCommand<TwoFactorView2> {

    ShowNetworkErrorCommand() {
      super("showNetworkError", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(TwoFactorView2 mvpView) {
      mvpView.showNetworkError();
    }
  }

  public class ShowEmptyPassphraseErrorCommand
      extends ViewCommand<TwoFactorView2> {

    ShowEmptyPassphraseErrorCommand() {
      super("showEmptyPassphraseError", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(TwoFactorView2 mvpView) {
      mvpView.showEmptyPassphraseError();
    }
  }

  public class ShowEmptyPasswordErrorCommand
      extends ViewCommand<TwoFactorView2> {

    ShowEmptyPasswordErrorCommand() {
      super("showEmptyPasswordError", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(TwoFactorView2 mvpView) {
      mvpView.showEmptyPasswordError();
    }
  }

  /**
   * Distinct from ExtensionViewState.InitViewCommand despite the shared name, since each is nested
   * in its own view state.
   */
  public class InitViewCommand extends ViewCommand<TwoFactorView2> {

    InitViewCommand() {
      super("initView", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(TwoFactorView2 mvpView) {
      mvpView.initView();
    }
  }

  /**
   * Its tag is "dismiss" and apply calls dismiss, matching the method that records it.
   */
  public class NavigateUpCommand extends ViewCommand<TwoFactorView2> {

    NavigateUpCommand() {
      super("dismiss", OneExecutionStateStrategy.class);
    }

    /**
     * Replays the dismiss to a view that attached after the call; OneExecution then removes the
     * command.
     */
    @Override
    public void apply(TwoFactorView2 mvpView) {
      mvpView.dismiss();
    }
  }
}
