package spans

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan

/** Marks parts of a text. */
object SpanHelper {
    /** Makes the first occurrence of substrForSpan clickable; a text without it is left as it is. */
    fun setClickableSpan(spanBuilder: SpannableStringBuilder, substrForSpan: String, substrClickListener: ClickableSpan) {
        val start = spanBuilder.indexOf(substrForSpan)
        if (start >= 0) {
            spanBuilder.setSpan(substrClickListener, start, start + substrForSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
