package ui.snippets;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A row of the command history: the command and its check box. */
class SnippetViewHolder extends RecyclerView.ViewHolder {
    TextView commandTitle;
    CheckBox commandCheckbox;

    SnippetViewHolder(View itemView) {
        super(itemView);
    }
}
