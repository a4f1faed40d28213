package validation

import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

/** Checks an input field's text and shows the first failed rule's message on its layout. */
class InputValidationManager(private val layout: TextInputLayout, private val editText: EditText) {
    /** Whether [rule] holds for the text; when it does not, the field shows [errorId]. */
    fun validate(errorId: Int, rule: (String) -> Boolean): Boolean {
        val valid = rule(editText.text?.toString() ?: "")
        layout.error = if (valid) null else layout.context.getString(errorId)
        return valid
    }
}
