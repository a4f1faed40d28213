package utils

import android.text.Spannable
import android.text.SpannableStringBuilder

/** Span helpers for styled text. */
object SpanUtils {
    /** Sets [span] over the first occurrence of [part] in [text]; text without it is returned as is. */
    fun applySpan(text: SpannableStringBuilder, part: String, span: Any): SpannableStringBuilder {
        val start = text.indexOf(part)
        if (start >= 0) {
            text.setSpan(span, start, start + part.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }

    /** Sets each of [spans] over the first occurrence of [part] in [text]. */
    fun applySpans(text: SpannableStringBuilder, part: String, vararg spans: Any): SpannableStringBuilder {
        spans.forEach { applySpan(text, part, it) }
        return text
    }
}
