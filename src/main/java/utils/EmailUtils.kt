package utils

import android.util.Patterns

/** Checks of email addresses as users type them. */
object EmailUtils {
    @JvmStatic
    fun isValid(text: CharSequence?): Boolean = !text.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches()
}
