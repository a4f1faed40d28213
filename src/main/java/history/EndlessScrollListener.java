/*
 * Drives paging for a grid of history entries. On each scroll event it compares the layout's item
 * count with the count recorded at the last load, clears the loading flag once the list has grown,
 * and calls onLoadMore when the first visible position comes within five items of the end.
 */
package history;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.app.App;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private GridLayoutManager mGridLayoutManager;
    private int visibleThreshold = 5;
    private int previousTotal = 0;
    private volatile boolean loading = true;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        mGridLayoutManager = layoutManager;
    }

    public abstract boolean onLoadMore(int offset);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = mGridLayoutManager.getItemCount();
        int firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();

        // A shrinking list, for example after deletions, resets the baseline; an empty list
        // re-arms loading so the next growth from zero clears it.
        if (totalItemCount < previousTotal) {
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) this.loading = true;
        }
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // With 20 items and the first visible at 16, 16 + 5 = 21 > 20, so a load fires. The offset
        // is the database's count of non-deleted history entries, not the adapter count.
        if (!loading && (firstVisibleItem + visibleThreshold > totalItemCount)) {
            loading = true;
            onLoadMore(App.getInstance().getHistoryDbAdapter().getItemListWhichNotDeleted().size());
            previousTotal = mGridLayoutManager.getItemCount();
        }
    }

    public void disableLoading() {
        loading = false;
    }
}
