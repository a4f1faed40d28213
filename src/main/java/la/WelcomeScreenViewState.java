/*
 * Each presenter call builds a command, lets the Moxy queue apply its strategy in beforeApply,
 * forwards the call to every attached view, and then calls afterApply. The command's tag is the
 * method name, and its apply replays the call on a view that attaches later. An AddToEndSingle
 * command replaces an earlier one with the same tag; a OneExecution command stays queued only
 * until one delivery.
 */
package la;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Queues each WelcomeScreenView call so that a view attaching later still receives it. Screen state keeps its latest call per method; one-off actions (navigation, dialogs, snackbars) run once, on the next attached view.
 */
public class WelcomeScreenViewState extends MvpViewState<WelcomeScreenView> implements WelcomeScreenView {

    /**
     * Stores the slide list for replay. The field holds the very list passed in, so later changes
     * to that list show up in a replay.
     */
    public class InitWelcomeSliderCommand extends ViewCommand<WelcomeScreenView> {
        public final java.util.List<Integer> slides;

        InitWelcomeSliderCommand(java.util.List<Integer> slides) {
            super("initWelcomeSlider", AddToEndSingleStrategy.class);
            this.slides = slides;
        }

        @Override
        public void apply(WelcomeScreenView view) {
            view.initWelcomeSlider(this.slides);
        }
    }

    @Override
    public void initWelcomeSlider(java.util.List<Integer> slides) {
        InitWelcomeSliderCommand command = new InitWelcomeSliderCommand(slides);
        // Queued before the view check, so a call made while no view is attached still reaches the
        // next view. With AddToEndSingle, an earlier initWelcomeSlider command is dropped and this
        // one goes to the end.
        this.viewCommands.beforeApply(command);
        // With no view attached, afterApply is skipped and the command stays queued for replay.
        if (hasNotView()) {
            return;
        }
        // Each attached view receives the call directly here; the command object is used only by
        // the queue.
        for (WelcomeScreenView view : this.views) {
            view.initWelcomeSlider(slides);
        }
        // For AddToEndSingle this leaves the command in the queue, so a view that attaches later,
        // such as after recreation, gets the latest slide list again.
        this.viewCommands.afterApply(command);
    }

    /**
     * Worked case: preSelectedSlide(2) then preSelectedSlide(4) with no view leaves only the
     * command for 4, since both share the tag "preSelectedSlide".
     */
    public class PreSelectedSlideCommand extends ViewCommand<WelcomeScreenView> {
        public final int positionId;

        PreSelectedSlideCommand(int positionId) {
            super("preSelectedSlide", AddToEndSingleStrategy.class);
            this.positionId = positionId;
        }

        @Override
        public void apply(WelcomeScreenView view) {
            view.preSelectedSlide(this.positionId);
        }
    }

    @Override
    public void preSelectedSlide(int positionId) {
        PreSelectedSlideCommand command = new PreSelectedSlideCommand(positionId);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (WelcomeScreenView view : this.views) {
            view.preSelectedSlide(positionId);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * OneExecution: the command is queued in beforeApply and removed in afterApply once the
     * attached views got it, so moving to the setup screen is not repeated on a later attach.
     */
    public class ShowPickYourSetupScreenCommand extends ViewCommand<WelcomeScreenView> {
        ShowPickYourSetupScreenCommand() {
            super("showPickYourSetupScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(WelcomeScreenView view) {
            view.showPickYourSetupScreen();
        }
    }

    @Override
    public void showPickYourSetupScreen() {
        ShowPickYourSetupScreenCommand command = new ShowPickYourSetupScreenCommand();
        this.viewCommands.beforeApply(command);
        // If no view is attached, the command waits in the queue and runs on the next attach,
        // after which Moxy removes it.
        if (hasNotView()) {
            return;
        }
        for (WelcomeScreenView view : this.views) {
            view.showPickYourSetupScreen();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The latest visibility wins: true then false, both made with no view, replays only false.
     */
    public class UpdateLoginButtonVisibilityCommand extends ViewCommand<WelcomeScreenView> {
        public final boolean isVisible;

        UpdateLoginButtonVisibilityCommand(boolean isVisible) {
            super("updateLoginButtonVisibility", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(WelcomeScreenView view) {
            view.updateLoginButtonVisibility(this.isVisible);
        }
    }

    @Override
    public void updateLoginButtonVisibility(boolean isVisible) {
        UpdateLoginButtonVisibilityCommand command = new UpdateLoginButtonVisibilityCommand(isVisible);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (WelcomeScreenView view : this.views) {
            view.updateLoginButtonVisibility(isVisible);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Unlike preSelectedSlide, this call is one-off. selectSlide(1) and selectSlide(3) made with
     * no view both stay queued, and both run in that order on the next attach.
     */
    public class SelectSlideCommand extends ViewCommand<WelcomeScreenView> {
        public final int positionId;

        SelectSlideCommand(int positionId) {
            super("selectSlide", OneExecutionStateStrategy.class);
            this.positionId = positionId;
        }

        @Override
        public void apply(WelcomeScreenView view) {
            view.selectSlide(this.positionId);
        }
    }

    @Override
    public void selectSlide(int positionId) {
        SelectSlideCommand command = new SelectSlideCommand(positionId);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (WelcomeScreenView view : this.views) {
            view.selectSlide(positionId);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Each animation call is a separate one-off command, so two calls made before a view attaches
     * both play.
     */
    public class PlaySlideAnimationCommand extends ViewCommand<WelcomeScreenView> {
        public final int positionId;

        PlaySlideAnimationCommand(int positionId) {
            super("playSlideAnimation", OneExecutionStateStrategy.class);
            this.positionId = positionId;
        }

        @Override
        public void apply(WelcomeScreenView view) {
            view.playSlideAnimation(this.positionId);
        }
    }

    @Override
    public void playSlideAnimation(int positionId) {
        PlaySlideAnimationCommand command = new PlaySlideAnimationCommand(positionId);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (WelcomeScreenView view : this.views) {
            view.playSlideAnimation(positionId);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * One-off: delivered to the views attached now, or to the next one, and then dropped.
     */
    public class FinishNotInitiatedCommand extends ViewCommand<WelcomeScreenView> {
        FinishNotInitiatedCommand() {
            super("finishNotInitiated", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(WelcomeScreenView view) {
            view.finishNotInitiated();
        }
    }

    @Override
    public void finishNotInitiated() {
        FinishNotInitiatedCommand command = new FinishNotInitiatedCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (WelcomeScreenView view : this.views) {
            view.finishNotInitiated();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Takes the same OneExecution path as the other navigation calls; a view that attaches after
     * delivery never sees it.
     */
    public class ShowLoginScreenCommand extends ViewCommand<WelcomeScreenView> {
        ShowLoginScreenCommand() {
            super("showLoginScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(WelcomeScreenView view) {
            view.showLoginScreen();
        }
    }

    @Override
    public void showLoginScreen() {
        ShowLoginScreenCommand command = new ShowLoginScreenCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (WelcomeScreenView view : this.views) {
            view.showLoginScreen();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Kept in the queue after delivery, so each view that attaches later runs initViews again.
     */
    public class InitViewsCommand extends ViewCommand<WelcomeScreenView> {
        InitViewsCommand() {
            super("initViews", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(WelcomeScreenView view) {
            view.initViews();
        }
    }

    @Override
    public void initViews() {
        InitViewsCommand command = new InitViewsCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (WelcomeScreenView view : this.views) {
            view.initViews();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Kept with AddToEndSingle, so a view that attaches after the change still shows the button as
     * next.
     */
    public class ChangeImNewButtonToNextCommand extends ViewCommand<WelcomeScreenView> {
        ChangeImNewButtonToNextCommand() {
            super("changeImNewButtonToNext", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(WelcomeScreenView view) {
            view.changeImNewButtonToNext();
        }
    }

    @Override
    public void changeImNewButtonToNext() {
        ChangeImNewButtonToNextCommand command = new ChangeImNewButtonToNextCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (WelcomeScreenView view : this.views) {
            view.changeImNewButtonToNext();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * One-off, like showLoginScreen: after delivery it is gone from the queue.
     */
    public class ShowSignUpScreenCommand extends ViewCommand<WelcomeScreenView> {
        ShowSignUpScreenCommand() {
            super("showSignUpScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(WelcomeScreenView view) {
            view.showSignUpScreen();
        }
    }

    @Override
    public void showSignUpScreen() {
        ShowSignUpScreenCommand command = new ShowSignUpScreenCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (WelcomeScreenView view : this.views) {
            view.showSignUpScreen();
        }
        this.viewCommands.afterApply(command);
    }
}
