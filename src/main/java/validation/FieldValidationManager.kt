package validation

import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

/** Checks one input field and shows the error on its layout, or clears it. */
class FieldValidationManager(private val inputLayout: TextInputLayout, private val editText: EditText) {
    fun validate(errorMessage: Int, isValid: (String?) -> Boolean): Boolean {
        val valid = isValid(editText.text?.toString())
        inputLayout.error = if (valid) null else editText.context.getString(errorMessage)
        return valid
    }
}
