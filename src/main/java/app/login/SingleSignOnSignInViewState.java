/*
 * Implements each view method by wrapping its arguments in a Moxy ViewCommand and passing it
 * through one private helper. That helper records the command in the shared viewCommands queue and
 * forwards it to every attached view. Each command carries its method name as tag and a strategy
 * class that matches the interface annotation. The strategy alone decides whether the command
 * stays queued for views that attach later.
 */
package app.login;

import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Sends each SingleSignOnSignInView call to the attached views and queues it by its strategy (as LoginViewState does). */
public class SingleSignOnSignInViewState extends MvpViewState<SingleSignOnSignInView> implements SingleSignOnSignInView {
    /**
     * Runs a command in a fixed order: the strategy first updates the queue, then every attached
     * view gets the call, then the strategy may prune the queue. With no view attached only the
     * first step runs, so the command waits in the queue and the base class replays it on attach.
     */
    private void apply(ViewCommand<SingleSignOnSignInView> command) {
        // Called even when no view is attached; this is how a call made while the screen is gone
        // is kept for later.
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            // Each attached view gets the same command object, so all of them see the same
            // captured arguments.
            for (SingleSignOnSignInView view : this.views) {
                command.apply(view);
            }
            // Reached only after delivery; for one-execution commands this is where they leave the
            // queue, so they do not run twice.
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void initActionBar() {
        // The tag names the command in the queue, and AddToEndSingleStrategy drops an earlier
        // queued command of this kind before adding this one, so reattaching replays only the
        // latest.
        apply(new ViewCommand<SingleSignOnSignInView>("initActionBar", AddToEndSingleStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.initActionBar();
            }
        });
    }

    @Override
    public void initView() {
        apply(new ViewCommand<SingleSignOnSignInView>("initView", AddToEndSingleStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.initView();
            }
        });
    }

    @Override
    public void updateContinueButtonEnabling(final boolean isButtonEnabled) {
        // The boolean is captured in the command; calling this with true and then false leaves
        // only the false command queued, so a newly attached view shows a disabled button.
        apply(new ViewCommand<SingleSignOnSignInView>("updateContinueButtonEnabling", AddToEndSingleStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.updateContinueButtonEnabling(isButtonEnabled);
            }
        });
    }

    @Override
    public void updateInputFieldsEnabling(final boolean isVisible) {
        apply(new ViewCommand<SingleSignOnSignInView>("updateInputFieldsEnabling", AddToEndSingleStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.updateInputFieldsEnabling(isVisible);
            }
        });
    }

    @Override
    public void updateHintVisibility(final boolean isVisible) {
        apply(new ViewCommand<SingleSignOnSignInView>("updateHintVisibility", AddToEndSingleStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.updateHintVisibility(isVisible);
            }
        });
    }

    @Override
    public void showResetPasswordDialog(final String email) {
        // OneExecutionStateStrategy keeps this command only until a view has run it; a dialog
        // requested while no view is attached appears once the next view attaches.
        apply(new ViewCommand<SingleSignOnSignInView>("showResetPasswordDialog", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.showResetPasswordDialog(email);
            }
        });
    }

    @Override
    public void navigateToTeamSetupRequestScreen(final AuthResponseModel authResponseModel) {
        apply(new ViewCommand<SingleSignOnSignInView>("navigateToTeamSetupRequestScreen", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.navigateToTeamSetupRequestScreen(authResponseModel);
            }
        });
    }

    @Override
    public void showTwoFactorVerifyCodeScreen(final String email, final String encodedPasswordHex, final String password2fa, final String token2fa) {
        // All four strings are captured as given and passed to the view unchanged.
        apply(new ViewCommand<SingleSignOnSignInView>("showTwoFactorVerifyCodeScreen", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.showTwoFactorVerifyCodeScreen(email, encodedPasswordHex, password2fa, token2fa);
            }
        });
    }

    @Override
    public void showPassphraseError(final String message) {
        apply(new ViewCommand<SingleSignOnSignInView>("showPassphraseError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.showPassphraseError(message);
            }
        });
    }

    @Override
    public void showInvalidPassphraseError(final String message) {
        apply(new ViewCommand<SingleSignOnSignInView>("showInvalidPassphraseError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.showInvalidPassphraseError(message);
            }
        });
    }

    @Override
    public void showErrorSnackBar(final String message) {
        apply(new ViewCommand<SingleSignOnSignInView>("showErrorSnackBar", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.showErrorSnackBar(message);
            }
        });
    }

    @Override
    public void showKeyGenerationError(final String message) {
        apply(new ViewCommand<SingleSignOnSignInView>("showKeyGenerationError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.showKeyGenerationError(message);
            }
        });
    }

    @Override
    public void showSignInIsBlockedDialog(final Integer errorCode) {
        // The boxed Integer is passed as is, so a null code reaches the view.
        apply(new ViewCommand<SingleSignOnSignInView>("showSignInIsBlockedDialog", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.showSignInIsBlockedDialog(errorCode);
            }
        });
    }

    @Override
    public void showPasswordResetInstructionMessage() {
        apply(new ViewCommand<SingleSignOnSignInView>("showPasswordResetInstructionMessage", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.showPasswordResetInstructionMessage();
            }
        });
    }

    @Override
    public void showNetworkError() {
        // With no arguments, each call still makes a fresh command; two calls made while no view
        // is attached both run when one attaches.
        apply(new ViewCommand<SingleSignOnSignInView>("showNetworkError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.showNetworkError();
            }
        });
    }

    @Override
    public void showUnexpectedError() {
        apply(new ViewCommand<SingleSignOnSignInView>("showUnexpectedError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.showUnexpectedError();
            }
        });
    }

    @Override
    public void showProgressDialog() {
        // Show and hide are separate one-execution commands, so neither replaces the other; both
        // queued while no view is attached run in call order on the next attach.
        apply(new ViewCommand<SingleSignOnSignInView>("showProgressDialog", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.showProgressDialog();
            }
        });
    }

    @Override
    public void hideProgressDialog() {
        apply(new ViewCommand<SingleSignOnSignInView>("hideProgressDialog", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.hideProgressDialog();
            }
        });
    }

    @Override
    public void navigateUp() {
        apply(new ViewCommand<SingleSignOnSignInView>("navigateUp", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.navigateUp();
            }
        });
    }

    @Override
    public void finishFlowWithResult(final int resultCode) {
        // Like the other one-execution commands, the result code is delivered once and then
        // dropped from the queue.
        apply(new ViewCommand<SingleSignOnSignInView>("finishFlowWithResult", OneExecutionStateStrategy.class) {
            @Override
            public void apply(SingleSignOnSignInView view) {
                view.finishFlowWithResult(resultCode);
            }
        });
    }

}
