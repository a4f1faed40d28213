/*
 * Shows why a snippet could not run for a host and offers a retry that goes to the presenter. The
 * title names the host, the main text shows the header error, and a footer shows the body error
 * unless it equals the header. A variable error, when present, replaces the second message: in the
 * main text when header and body match, otherwise in the footer.
 */
package app.connectionflow;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import kotlin.jvm.internal.Intrinsics;

import app.viewbinding.SnippetErrorBinding;

public final class SnippetErrorView implements ConnectionFlowView<NewConnectionFlowDialog.ConnectionDialogEvent.SnippetErrorStep> {

    private final SnippetErrorBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public SnippetErrorView(
        @NonNull SnippetErrorBinding binding,
        @NonNull NewConnectionFlowPresenter presenter
    ) {
        this.binding = binding;
        this.presenter = presenter;
    }

    /* INIT Methods */
    @Override
    public void bindListeners() {
        binding.retryButton.setOnClickListener(this::onRetryClick);
    }

    /* Current Step Handling */
    @Override
    public void showStep(@NonNull NewConnectionFlowDialog.ConnectionDialogEvent.SnippetErrorStep step) {
        // The host title fills the error string's placeholder, and the result is parsed as HTML
        // for the title.
        String title = binding.getRoot().getContext().getString(
                R.string.connection_flow_host_snippet_variable_error,
                step.getHostTitle()
        );
        binding.connectionFlowTitle.setText(HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY));
        binding.errorText.setText(step.getHeaderError());

        // areEqual compares with equals and treats two nulls as equal, so two missing errors also
        // take this branch.
        final boolean isHeaderEqualToBodyError = Intrinsics.areEqual(step.getHeaderError(), step.getBodyError());
        if (isHeaderEqualToBodyError) {
            // When header and body match, the variable error, if any, replaces the header text and the
            // footer is hidden, so the same message is not shown twice.
            binding.errorText.setText(step.getVariableError() != null ? step.getVariableError() : step.getHeaderError(), TextView.BufferType.SPANNABLE);
            binding.footerText.setVisibility(View.GONE);
        } else {
            // Example: header "Missing variable" and body "Variable x has no value" differ. The
            // header stays on top, and the footer shows the body, or the variable error if one is
            // set.
            binding.errorText.setText(step.getHeaderError());
            // If custom variable error exists, only show that and display to user.
            binding.footerText.setText(step.getVariableError() != null ? step.getVariableError() : step.getBodyError(), TextView.BufferType.SPANNABLE);
            binding.footerText.setVisibility(View.VISIBLE);
        }

    }

    /* Events Handling Methods */
    private void onRetryClick(@NonNull View v) {
        presenter.onSnippetRetryClicked();
    }

}
