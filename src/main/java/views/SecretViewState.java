/*
 * Implements SecretView by wrapping each call in an anonymous ViewCommand and passing it through
 * apply, which queues it first, then runs it on every attached view and marks it applied. initView
 * uses AddToEndSingleStrategy and stays queued for views that attach later. dismiss, clearSecret
 * and confirmSecret are one-execution and reach a view once.
 */
package views;

import app.auth.view.SecretView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Sends each SecretView call to the attached views and queues it for views that attach later, by the
 * strategy its annotation names.
 */
public class SecretViewState extends MvpViewState<SecretView> implements SecretView {
    /**
     * Skipping afterApply when no view is attached keeps one-execution commands queued until a
     * view has received them.
     */
    private void apply(ViewCommand<SecretView> command) {
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            for (SecretView view : this.views) {
                command.apply(view);
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void initView() {
        apply(new ViewCommand<SecretView>("initView", AddToEndSingleStrategy.class) {
            @Override
            public void apply(SecretView view) {
                view.initView();
            }
        });
    }

    @Override
    public void dismiss() {
        apply(new ViewCommand<SecretView>("dismiss", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SecretView view) {
                view.dismiss();
            }
        });
    }

    @Override
    public void clearSecret() {
        apply(new ViewCommand<SecretView>("clearSecret", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SecretView view) {
                view.clearSecret();
            }
        });
    }

    /**
     * The secret string is captured by the command. If no view is attached, it stays queued with
     * that value until a view attaches and receives it.
     */
    @Override
    public void confirmSecret(String secret) {
        apply(new ViewCommand<SecretView>("confirmSecret", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SecretView view) {
                view.confirmSecret(secret);
            }
        });
    }
}
