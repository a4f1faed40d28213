/*
 * Shows or hides an empty-list hint and a line naming a search query. bindView must be called
 * first, since updateVisibility does nothing while no root view is bound. setStringResId and
 * setQueryView supply the hint text and the optional query view. The hint root appears only for an
 * empty list with no query, and the query line only for an empty list with a query.
 */
package confirmaccess;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.R;

@SuppressWarnings("unused")
public class EmptyHintController {

    private View rootView;
    private TextView emptyHintView;
    private TextView queryView;

    private final int defaultHintResId = R.string.empty_hint_search;
    private int stringResId;

    public EmptyHintController() {
    }

    private void updateHintText(boolean hintVisibility, String filterSearchQuery) {
        if (emptyHintView != null && TextUtils.isEmpty(filterSearchQuery)) {
            // stringResId must have been set through setStringResId before this runs with an empty
            // query.
            SpannableString spannableString = new SpannableString(emptyHintView.getContext().getString(stringResId));
            // Only the first plus sign is drawn as the green plus icon, aligned to the baseline.
            if (spannableString.toString().contains("+")) {
                int plusCharPosition = spannableString.toString().indexOf("+");
                ImageSpan imageSpan = new ImageSpan(emptyHintView.getContext(), R.drawable.ic_green_plus_small_padding, ImageSpan.ALIGN_BASELINE);
                spannableString.setSpan(imageSpan, plusCharPosition, plusCharPosition + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            emptyHintView.setText(spannableString);
        }
        if (queryView != null) {
            if (!TextUtils.isEmpty(filterSearchQuery) && hintVisibility) {
                queryView.setVisibility(View.VISIBLE);
                // The query is formatted into the search hint string.
                SpannableStringBuilder spannableString = new SpannableStringBuilder(queryView.getContext().getString(R.string.empty_hint_search, filterSearchQuery));

                // Green runs from just after the first apostrophe to before the last character, so
                // for text ending in 'abc' only abc turns green; with no apostrophe, indexOf gives
                // -1 and the span starts at 0.
                int spanStartPosition = spannableString.toString().indexOf('\'') + 1;
                int spanEndPosition = spannableString.length() - 1;

                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(queryView.getContext(), R.color.palette_green));
                ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(ContextCompat.getColor(queryView.getContext(), R.color.search_query_empty_view_text_color));

                // Gray covers the whole text first; the green span added next overrides it over
                // the query part.
                spannableString.setSpan(grayColorSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(foregroundColorSpan, spanStartPosition, spanEndPosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                queryView.setText(spannableString);
            } else {
                queryView.setVisibility(View.GONE);
            }
        }
    }

    public void bindView(View emptyHintView) {
        rootView = emptyHintView;
        this.emptyHintView = emptyHintView.findViewById(R.id.empty_hint);
    }

    public void updateVisibility(boolean list_is_empty, String filterSearchQuery) {
        if (rootView != null) {
            // The root is visible only with an empty list and no query; a list with items hides it
            // whatever the query.
            if (list_is_empty && TextUtils.isEmpty(filterSearchQuery)) {
                rootView.setVisibility(View.VISIBLE);
            } else {
                rootView.setVisibility(View.GONE);
            }

            // Runs even when the root is hidden, so the query line can still appear for an empty
            // list with a query.
            updateHintText(list_is_empty, filterSearchQuery);
        }
    }

    public void setStringResId(int stringResId) {
        this.stringResId = stringResId;
    }

    public void setQueryView(TextView filterSearchQueryView) {
        queryView = filterSearchQueryView;
    }

}
