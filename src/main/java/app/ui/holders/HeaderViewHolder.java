/*
 * Abstract base for header rows: looks up the header text view once in the constructor and leaves
 * bind to subclasses.
 */
package app.ui.holders;

import android.view.View;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

public abstract class HeaderViewHolder<T> extends BaseViewHolder<T> {

    private TextView headerText;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        headerText = (TextView) itemView.findViewById(R.id.header_text);
    }

    public TextView getHeaderText() {
        return headerText;
    }
}
