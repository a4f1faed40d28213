package confirmaccess;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom sheet dialog that does nothing on back press, created by onCreateDialog.
 */
public final class ConfirmAccessBottomSheetDialog extends BottomSheetDialog {

    ConfirmAccessBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored so the pop-up stays open.
    }
}
