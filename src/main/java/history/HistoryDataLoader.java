/*
 * Copies the history rows not marked deleted from the app's database adapter on a background
 * thread and sorts them newest first.
 */
package history;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.models.UsedHost;

import java.util.ArrayList;
import java.util.List;

/** Loads the connection history, newest first. */
public final class HistoryDataLoader extends AsyncTaskLoader<List<UsedHost>> {
    public HistoryDataLoader(Context context) {
        super(context);
    }

    @Override
    public List<UsedHost> loadInBackground() {
        List<UsedHost> hosts = new ArrayList<>(App.getInstance().getHistoryDbAdapter().getItemListWhichNotDeleted());
        hosts.sort((a, b) -> {
            // The arguments are swapped (b against a) to sort the text form of the creation time
            // in descending order; rows with equal text fall back to the higher id first.
            int byDate = String.valueOf(b.getCreatedAt()).compareTo(String.valueOf(a.getCreatedAt()));
            return byDate != 0 ? byDate : Long.compare(b.getId(), a.getId());
        });
        return hosts;
    }
}
