/*
 * Computes each item's offsets from its span index, so that columns keep equal widths while every
 * gap equals spacing. Under a layout manager that is not a grid, every item counts as a single
 * column and gets spacing on both sides.
 */
package west.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing around the cells of a grid, the outer edges included. The first headerCount
 * positions and the rows that take the whole width get none.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int headerCount;

    public GridSpacingDecoration(int spacing, int headerCount) {
        this.spacing = spacing;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || position < headerCount) {
            return;
        }
        int spanCount = 1;
        int spanIndex = 0;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            if (params.getSpanSize() == spanCount) {
                // Items that span the full width get no offset at all.
                return;
            }
            spanIndex = params.getSpanIndex();
        }
        // For 2 columns and 4 px: the left cell gets 4 | 2, the right one 2 | 4, so every gap
        // (edges included) is 4 px.
        outRect.left = spacing - spanIndex * spacing / spanCount;
        outRect.right = (spanIndex + 1) * spacing / spanCount;
        // Only the top is set, so the last row has no gap below it.
        outRect.top = spacing;
    }
}
