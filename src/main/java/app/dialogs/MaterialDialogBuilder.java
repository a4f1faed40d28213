package app.dialogs;

import android.content.Context;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/** The app's alert dialogs, in the Material style. */
public class MaterialDialogBuilder extends MaterialAlertDialogBuilder {
    public MaterialDialogBuilder(Context context) {
        super(context);
    }
}
