package kds.fennovik.abs.android.pageddragdropgrid;

import android.view.View;

import java.util.List;

/**
 * Represents the information needed by the PagedDragDropGrid.
 */
public interface PagedDragDropGridAdapter {

    /**
     * Constant that can be used with the method deleteDropZoneLocation to obtain an automatic best location.
     */
    static int AUTOMATIC = -1;

    /**
     * Constant that can be used with the method deleteDropZoneLocation to position the drop zone at top.
     */
    static int TOP = 1;

    /**
     * Constant that can be used with the method deleteDropZoneLocation to position the drop zone at bottom.
     */
    static int BOTTOM = 2;

    /**
     * Gives the position of the drop zone. Valid values are AUTOMATIC, TOP and BOTTOM
     */
    int deleteDropZoneLocation();

    /**
     * Returns true if it needs to display the drop zone on the screen
     */
    boolean showRemoveDropZone();

    /**
     * Returns the number of pages to be displayed in the grid.
     */
    int pageCount();

    /**
     * Returns the number of items the grid has to display in the page.
     */
    int itemCountInPage(int page);

    /**
     * The items to be displayed in the pager.
     */
    <T> List<T> itemsInPage(int page);

    /**
     * Returns the view to be displayed for the position in the page.
     */
    View view(int page, int position);

    /**
     * Returns the width of the page.
     */
    int getPageWidth(int page);

    /**
     * Returns the number of rows the grid has.
     */
    int rowCount();

    /**
     * Returns the number of columns the grid has.
     */
    int columnCount();

    /**
     * Swaps an item from a position to other.
     */
    void swapItems(int page, int itemOne, int itemTwo);

    /**
     * Handler invoked when user requests to delete an item in the grid
     */
    void deleteItem(int page, int index);

    /**
     * Returns the item at the given index in the page
     */
    Object getItemAt(int page, int index);

    void printLayout();

    /**
     * Moves an item from the current page to the next
     *
     * @param currentPageIndex the current page index
     * @param itemPosition base position to start
     */
    void moveItemToNextPage(int currentPageIndex, int itemPosition);

    /**
     * Moves an item from the current page to the previous
     *
     * @param currentPageIndex the current page index
     * @param itemPosition base position to start
     */
    void moveItemToPreviousPage(int currentPageIndex, int itemPosition);

    /**
     * This allows to disable zoom in-zoom out animations on page changing.
     */
    boolean disableZoomAnimationsOnChangePage();
}
