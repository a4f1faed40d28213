package validation

import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

/** Checks a field's text against a rule and shows the rule's message on the field's layout when it fails. */
class ValidationManager(private val layout: TextInputLayout, private val editText: EditText) {
    fun addRule(messageId: Int, rule: (String?) -> Boolean): Boolean {
        val valid = rule(editText.text?.toString())
        if (!valid) {
            layout.error = layout.context.getString(messageId)
        }
        return valid
    }
}
