/*
 * Lower-cases the whole text once, then for each non-empty searched word finds every match in that
 * copy and puts a bold span at the same indices on the given builder, which is changed in place
 * and returned.
 */
package highlight;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import java.util.Locale;

/** Marks in bold every place where one of the searched words stands in a text, ignoring case. */
public final class HighlightUtils {

    private HighlightUtils() {
    }

    public static SpannableStringBuilder highlight(String[] sequences, SpannableStringBuilder text) {
        String lower = text.toString().toLowerCase(Locale.ROOT);
        for (String sequence : sequences) {
            // An empty word would match at every index without moving forward, so it is skipped.
            if (TextUtils.isEmpty(sequence)) continue;
            String needle = sequence.toLowerCase(Locale.ROOT);
            int from = lower.indexOf(needle);
            while (from >= 0) {
                text.setSpan(new StyleSpan(Typeface.BOLD), from, from + needle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the match, so overlapping matches are not marked: "aa"
                // in "aaa" is bold at 0–2 only.
                from = lower.indexOf(needle, from + needle.length());
            }
        }
        return text;
    }
}
