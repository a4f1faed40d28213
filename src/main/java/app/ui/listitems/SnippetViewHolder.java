package app.ui.listitems;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.snippet.SnippetScriptStructure;
import com.server.auditor.ssh.client.widget.textview.TextRoundedBgAnnotation;

import app.snippets.ui.PackageListModel;

import java.util.Arrays;
import java.util.List;

import app.viewbinding.SnippetItemBinding;

import app.renvatix.model.ItemInteractListener;

import app.ui.holders.SwivelHolder;

import app.scripts.SnippetScriptParser;
import app.scripts.SnippetScriptParser.SnippetScriptParserFactory;

import variables.ValueType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

/**
 * Snippet row that drags through the listener given to the constructor. The script is shown with
 * variables highlighted.
 */
public final class SnippetViewHolder extends SwivelHolder<PackageListModel.PackageListItem> {

    private final SnippetItemBinding binding;

    public static final SnippetTextFormatter formatter = new SnippetTextFormatter((DefaultConstructorMarker) null);

    public SnippetViewHolder(SnippetItemBinding binding, ItemInteractListener onItemInteractListener, View.OnDragListener onItemDragListener) {
        super(binding.getRoot(), onItemInteractListener);
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(onItemInteractListener, "onItemInteractListener");
        Intrinsics.checkNotNullParameter(onItemDragListener, "onItemDragListener");
        Intrinsics.checkNotNullExpressionValue(binding.getRoot(), "binding.root");
        this.binding = binding;
        // The drag listener goes on the root view, so a drag anywhere on the row reaches it.
        binding.getRoot().setOnDragListener(onItemDragListener);
    }

    public static final class SnippetTextFormatter {
        private SnippetTextFormatter() {}

        public SnippetTextFormatter(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns null when the script structure parses to null or to an empty list. Callers then
         * fall back to the plain title or script.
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
                    int start = builder.length();
                    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                    // Two non-breaking spaces on each side pad the variable inside its rounded
                    // background and cannot be broken at a line wrap. For example, "host" becomes
                    // 8 characters, and all 8 are spanned.
                    String str2 = "\u00a0\u00a0%s\u00a0\u00a0";
                    Object[] objArr = new Object[1];
                    objArr[0] = structure.getContent();
                    String formatted = String.format(str2, Arrays.copyOf(objArr, objArr.length));
                    Intrinsics.checkNotNullExpressionValue(formatted, "format(format, *args)");
                    builder.append(formatted);
                    // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text appended next does not extend the
                    // variable's background.
                    builder.setSpan(new TextRoundedBgAnnotation(null, null, null, null, null, 31, null), start, builder.length(), 33);
                } else {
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
        CharSequence spannable = snippetTextFormatter.buildHighlightedText(item.snippetItem);
        // When the title equals the script, the highlighted text goes in the title and the footer
        // is hidden. Otherwise the title stays plain and the footer shows the script.
        if (Intrinsics.areEqual((Object) title, (Object) subTitle)) {
            TextView textView = this.binding.titleView;
            CharSequence charSequence = title;
            if (spannable != null) {
                charSequence = spannable;
            }
            textView.setText(charSequence, TextView.BufferType.SPANNABLE);
            View view = this.binding.footerText;
            Intrinsics.checkNotNullExpressionValue(view, "binding.footerText");
            // 8 is View.GONE, so the hidden footer takes no space.
            view.setVisibility(8);
        } else {
            this.binding.titleView.setText(title);
            TextView textView2 = this.binding.footerText;
            CharSequence charSequence2 = subTitle;
            if (spannable != null) {
                charSequence2 = spannable;
            }
            textView2.setText(charSequence2, TextView.BufferType.SPANNABLE);
            View view2 = this.binding.footerText;
            Intrinsics.checkNotNullExpressionValue(view2, "binding.footerText");
            // 0 is View.VISIBLE.
            view2.setVisibility(0);
        }
        this.binding.icon.getRoot().setImageResource(R.drawable.ic_snippet_oval);
    }
}
