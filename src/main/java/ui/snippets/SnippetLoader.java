package ui.snippets;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the commands of the session's history as snippets: the command is the script, its first
 * word the title; the newest command has the highest id.
 */
class SnippetLoader extends AsyncTaskLoader<List<SnippetItem>> {
    private final CommandHistoryFragment.HistoryHolder historyHolder;

    SnippetLoader(Context context, CommandHistoryFragment.HistoryHolder historyHolder) {
        super(context);
        this.historyHolder = historyHolder;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<SnippetItem> loadInBackground() {
        List<SnippetItem> items = new ArrayList<>();
        List<String> commands = historyHolder.getCommands();
        if (commands == null) {
            return items;
        }
        for (int i = 0; i < commands.size(); i++) {
            String command = commands.get(i).trim();
            if (!command.isEmpty()) {
                items.add(new SnippetItem(i, command.split("\\s+")[0], command));
            }
        }
        return items;
    }
}
