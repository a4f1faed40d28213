package dialogs

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** The app's alert dialog builder: a Material alert dialog in the app's theme. */
class MaterialDialogBuilder(context: Context) : MaterialAlertDialogBuilder(context)
