package app.alerts;

import com.server.auditor.ssh.client.R;

import app.dialogs.MaterialDialogBuilder;

/** Common dialogs built on a given builder. */
public class DialogBuilder {
    private final MaterialDialogBuilder builder;

    public DialogBuilder(MaterialDialogBuilder builder) {
        this.builder = builder;
    }

    /** The confirmation for deleting several items; the caller adds the buttons. */
    public MaterialDialogBuilder buildDeleteDialog() {
        builder.setTitle(R.string.delete_items_title);
        builder.setMessage(R.string.delete_items_message);
        builder.setCancelable(true);
        return builder;
    }
}
