/*
 * Item decoration that pads every item by a fixed horizontal amount on its left and right, and by
 * a vertical amount on its top and bottom. setVerticalSpacing can change the vertical amount after
 * construction. getItemOffsets reads the fields on each call, so the new value applies from the
 * next layout pass.
 */
package app.renvatix.model;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int verticalSpacing;

    public GridSpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int hostColumnWidth = parent.getContext().getResources().getDimensionPixelSize(R.dimen.host_column_width);
        int displayWidth = parent.getContext().getResources().getDisplayMetrics().widthPixels;
        int columnsCount = displayWidth / hostColumnWidth;
        // Each side gets the full amount, so two neighbours with horizontalSpacing 8 end up 16
        // pixels apart.
        outRect.left = outRect.right = horizontalSpacing;
        outRect.bottom = outRect.top = verticalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }
}
