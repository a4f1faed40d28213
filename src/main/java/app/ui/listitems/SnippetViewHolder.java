/*
 * Binds a package-list snippet row: its title, its script and a snippet icon. The shared static
 * formatter turns the snippet's stored script structure into text in which each variable segment
 * carries a rounded background span. bindItem then chooses where that text goes: into the title
 * with the footer hidden when title and script are equal, or otherwise into a visible footer under
 * a plain title. Clicks go through the listener handed to the SwivelHolder base, and drags through
 * the listener placed on the root view.
 */
package app.ui.listitems;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.snippet.SnippetScriptStructure;
import com.server.auditor.ssh.client.widget.textview.TextRoundedBgAnnotation;

import app.snippets.ui.PackageListModel;

import java.util.List;

import app.viewbinding.SnippetItemBinding;

import app.renvatix.model.ItemInteractListener;

import app.ui.holders.SwivelHolder;

import app.scripts.SnippetScriptParser;
import app.scripts.SnippetScriptParser.SnippetScriptParserFactory;

import variables.ValueType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SnippetViewHolder extends SwivelHolder<PackageListModel.PackageListItem> {

    private final SnippetItemBinding binding;

    /**
     * One instance is shared by every holder; the formatter has no fields and keeps nothing
     * between calls.
     */
    public static final SnippetTextFormatter formatter = new SnippetTextFormatter(null);

    public SnippetViewHolder(SnippetItemBinding binding, ItemInteractListener onItemInteractListener, View.OnDragListener onItemDragListener) {
        super(binding.getRoot(), onItemInteractListener);
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(onItemInteractListener, "onItemInteractListener");
        Intrinsics.checkNotNullParameter(onItemDragListener, "onItemDragListener");
        Intrinsics.checkNotNullExpressionValue(binding.getRoot(), "binding.root");
        this.binding = binding;
        // Drag events delivered to this row's root view go to the caller's listener.
        binding.getRoot().setOnDragListener(onItemDragListener);
    }

    public static final class SnippetTextFormatter {
        private SnippetTextFormatter() {}

        public SnippetTextFormatter(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns null when the parsed structure is null or empty, so callers must fall back to
         * plain text. Otherwise each segment is appended in order.
         */
        public final Editable buildHighlightedText(SnippetItem item) {
            Intrinsics.checkNotNullParameter(item, "<this>");
            SnippetScriptParserFactory parser = SnippetScriptParser.FACTORY;
            String scriptStructureJson = item.getScriptStructure();
            Intrinsics.checkNotNullExpressionValue(scriptStructureJson, "scriptStructure");
            List<SnippetScriptStructure> scriptStructure = parser.parse(scriptStructureJson);
            if (scriptStructure == null || scriptStructure.isEmpty()) {
                return null;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (SnippetScriptStructure structure : scriptStructure) {
                if (structure.getType() == ValueType.VARIABLE) {
                    // start is read before the append, so the span covers exactly the padded
                    // variable: for content "host" after 5 existing chars, the padded text is 8
                    // chars long and the span runs from 5 to 13.
                    int start = builder.length();
                    // Two no-break spaces on each side pad the background, and unlike normal
                    // spaces they keep a line break from splitting them away from the name.
                    String formatted = String.format("\u00a0\u00a0%s\u00a0\u00a0", structure.getContent());
                    Intrinsics.checkNotNullExpressionValue(formatted, "format(format, *args)");
                    builder.append(formatted);
                    // The span is exclusive at both ends, so text appended next does not extend
                    // the variable's background.
                    builder.setSpan(new TextRoundedBgAnnotation(null, null, null, null, null, 31, null), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Non-variable segments are added as plain text with no span.
                    builder.append(structure.getContent());
                }
            }
            return builder;
        }
    }

    @Override
    protected void bindItem(PackageListModel.PackageListItem item, boolean isDescriptionVisible) {
        Intrinsics.checkNotNullParameter(item, "item");
        CharSequence title = item.snippetItem.getTitle();
        CharSequence subTitle = item.snippetItem.getScript();
        boolean isShared = item.snippetItem.isShared();
        SnippetTextFormatter snippetTextFormatter = formatter;
        Intrinsics.checkNotNullExpressionValue(item.snippetItem, "snippetItem");
        // Computed once before the branch; a null result means the structure gave no segments, and
        // the raw strings are shown instead.
        CharSequence spannable = snippetTextFormatter.buildHighlightedText(item.snippetItem);
        // When title and script are equal, for example both "ls -la", the same text would appear
        // twice, so the title alone carries the highlighted form.
        if (Intrinsics.areEqual(title, subTitle)) {
            TextView titleView = this.binding.titleView;
            CharSequence titleText = title;
            if (spannable != null) {
                titleText = spannable;
            }
            // The SPANNABLE buffer type lets the TextView keep the variable spans of the
            // highlighted text.
            titleView.setText(titleText, TextView.BufferType.SPANNABLE);
            View footerView = this.binding.footerText;
            Intrinsics.checkNotNullExpressionValue(footerView, "binding.footerText");
            // With GONE, the hidden footer takes no space.
            footerView.setVisibility(View.GONE);
        } else {
            // The title stays plain here; only the script in the footer is highlighted.
            this.binding.titleView.setText(title);
            TextView footerTextView = this.binding.footerText;
            CharSequence footerText = subTitle;
            if (spannable != null) {
                footerText = spannable;
            }
            footerTextView.setText(footerText, TextView.BufferType.SPANNABLE);
            View footerView = this.binding.footerText;
            Intrinsics.checkNotNullExpressionValue(footerView, "binding.footerText");
            footerView.setVisibility(View.VISIBLE);
        }
        this.binding.icon.getRoot().setImageResource(R.drawable.ic_snippet_oval);
    }
}
