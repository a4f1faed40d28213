package ui.snippets;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/** A line between the rows of a vertical list. */
class ItemDividerDecoration extends DividerItemDecoration {
    ItemDividerDecoration(Context context) {
        super(context, VERTICAL);
    }
}
