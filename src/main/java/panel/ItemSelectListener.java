package panel;

import com.server.auditor.ssh.client.models.SnippetItem;

/** Told which snippet or command a side panel of the terminal picked. */
public interface ItemSelectListener {
    void onItemSelected(SnippetItem item);
}
