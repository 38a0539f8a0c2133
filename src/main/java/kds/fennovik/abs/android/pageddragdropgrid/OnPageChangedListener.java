/*
 * Callback that receives the grid and its new page index on change.
 */
package kds.fennovik.abs.android.pageddragdropgrid;

public interface OnPageChangedListener {

    void onPageChanged(PagedDragDropGrid pagedDragDropGrid, int page);
}
