/*
 * Wraps two view calls as @JvmStatic methods, so Java callers reach them without going through the
 * object's instance.
 */
package views

import android.view.View
import android.widget.EditText

/** Small view actions. */
object ViewUtils {
    @JvmStatic
    fun clearText(editText: EditText) {
        editText.setText("")
    }

    @JvmStatic
    fun requestFocus(view: View) {
        view.requestFocus()
    }
}
