/*
 * Spaces out a grid whose items fill rows left to right, one span each. Each item's column comes
 * from its adapter position, and the gap is split between the right offset of one cell and the
 * left offset of the next.
 */
package com.dravabex.seller.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的间距：spanCount 列，列与列、行与行之间都是 10dp，最外一圈不留白，
 * 所以每格宽为（列表宽 - (spanCount - 1) * 10dp）/ spanCount。
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private static final int SPACE_DP = 10;

    private final int spanCount;

    public SpacesItemDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item without an adapter position, e.g. one being removed, keeps the zero offsets
        // RecyclerView starts from.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int space = Math.round(SPACE_DP * view.getResources().getDisplayMetrics().density);
        // spanCount must be above zero.
        int column = position % spanCount;
        // 每格分到的左右留白合计 space * (spanCount - 1) / spanCount，相邻两格之间正好是 space
        outRect.left = column * space / spanCount;
        // E.g. spanCount 3 at density 2 (space 20): the columns get left/right 0/14, 6/7 and 13/0,
        // so with integer division each gap still sums to 20.
        outRect.right = space - (column + 1) * space / spanCount;
        outRect.top = position >= spanCount ? space : 0;
    }
}
