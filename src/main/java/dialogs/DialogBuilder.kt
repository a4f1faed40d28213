package dialogs

import android.view.View
import com.server.auditor.ssh.client.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Prepares the app's usual alert dialogs on a Material dialog builder. */
class DialogBuilder(private val builder: MaterialAlertDialogBuilder) {
    /** The builder as it is, for a dialog with a title, message and buttons set by the caller. */
    fun getDefaultBuilder(): MaterialAlertDialogBuilder = builder

    /** The builder with a custom content view. */
    fun getBuilderWithView(view: View): MaterialAlertDialogBuilder = builder.setView(view)

    /** The builder with the given message; a null message leaves it without one. */
    fun withMessage(message: Int?): MaterialAlertDialogBuilder =
        if (message != null) builder.setMessage(message) else builder

    /** The builder with the blocked sign-in message; the code, when given, is shown with it. */
    fun setErrorCode(errorCode: Int?): MaterialAlertDialogBuilder {
        val message = builder.context.getString(R.string.sign_in_blocked_message)
        return builder.setMessage(if (errorCode != null) "$message ($errorCode)" else message)
    }
}
