/*
 * Lays out a form's items into rows that wrap at the view width, keeps a vertical scroll offset,
 * and maps keys, pointer events and focus moves onto those items. Any change to the item list
 * captures the selected item's old top, reflows rows from the affected one through layoutRows,
 * shifts scrollY by how far that item moved and reapplies the viewport. layoutRows stores each
 * item's placement in its ItemData: maxWidth holds its x and maxHeight its top, both in content
 * pixels. applyViewport turns that placement plus scrollY into the visible index range, attaching
 * and detaching items as they enter and leave the view. The move methods walk rows and items by
 * index, and the selected item's measure result decides whether the list keeps scrolling inside it
 * (scrollPending) or lets focus leave it.
 */
package cip.midp.ui;

import cip.app.KeyEvent;
import cip.comp.Scrollable;
import cip.comp.ValueComponent;
import cip.comp.ValueComponentApi;
import cip.midp.form.ControlItem;
import cip.midp.form.FormController;
import cip.midp.form.FormRow;
import cip.comp.ViewState;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.logger.LogLevel;

import java.util.Vector;

/**
 * Lays out the items of a container form in rows, and handles scrolling,
 * hit detection and focus traversal between the items.
 */
public class ItemList implements Scrollable {

    /**
     * First and last indexes of the items that intersect the view, set by applyViewport;
     * getVisibleItems, findItemAt and the activate loops iterate this inclusive range.
     */
    protected int firstIndex = 0;
    protected int lastIndex = 0;
    /**
     * Index into items of the focused item, or -1 when nothing is selected; every add, insert and
     * remove keeps it pointing at the same item or at a neighbour.
     */
    protected int selectedIndex = -1;
    protected Vector items = new Vector();
    /**
     * Clone of the last viewport passed to setViewportAt; applyViewport moves its bounds and
     * refreshViewport replays it.
     */
    private ViewState viewport;
    /**
     * Built once on the first applyViewport from the viewport with its y moved to viewHeight +
     * insetTop, then handed to the host on every pass.
     */
    private ViewState cachedViewport;
    /** The form this item list is bound to */
    private final FormController host;
    /**
     * Usable content size, recomputed from the host at the start of every layoutRows; viewHeight
     * is the visible page height used by all scrolling arithmetic.
     */
    int viewHeight = 0;
    int viewWidth = 0;
    /**
     * True while the selected item reported through measure that it still has content to scroll
     * through in the last direction; the move methods then scroll inside it instead of moving
     * focus.
     */
    private boolean scrollPending = false;
    /**
     * False until applyViewport has revealed the selection once; focusSelected does not scroll
     * while it is false, and removing the selected item or clearing resets it.
     */
    private boolean laidOut = false;
    /**
     * Cleared when the rows are stale; applyViewport then lays everything out again before
     * drawing.
     */
    boolean layoutValid = false;
    boolean overflowing = false;	// is there overflow of the view window?
    /**
     * Pixels of content scrolled off the top of the view; never made negative by adjustScroll.
     */
    int scrollY = 0;
    // the MIDlet window lies in the page body, under the title bar: the rows start at its top
    int insetTop = 0;
    /**
     * Items start right of the skin's side bar, with a 2 pixel gap.
     */
    int insetLeft = Skin.sideBarBodyBounds.getWidth() + 2;
    /**
     * Bounds shared by every item once the host has a window; built lazily by getViewBounds.
     */
    Rect clipBounds = null;  // cached clip bounds for layout
    /**
     * FormRow objects in row order; each row's index equals its position in this vector, which
     * layoutRows and adjustToRow rely on.
     */
    Vector rows = new Vector();
    /**
     * Index reported as the first shown item: one past firstIndex when scrolled, since the first
     * intersecting item is then partly cut off.
     */
    private int firstShown = 0;

    public ItemList(FormController host) {
        this.host = host;
    }

    /**
     * The previous top of the selected item is taken before relayout so adjustScroll can keep that
     * item in place; items are compared by identity, so an item stored twice is reflowed once per
     * occurrence.
     */
    public void updateItem(ControlItem item, boolean refresh) {
        MidpLcduiLog.debugInterface.trace(ItemList.this.getClass().getName(), "itemChanged", "item=" + item + " sel=" + selectedIndex + " size=" + items.size());
        int oldHeight = selectedIndex == -1 ? 0 : getLayout(selectedIndex).maxHeight;
        for (int idx = 0; idx < items.size(); ++idx) {
            // update item coordinates
            if (items.elementAt(idx) == item) {
                adjustToRow(idx, oldHeight, refresh);
            }
        }
    }

    /**
     * Before the host has a window nothing is laid out and only the layout is marked stale.
     * Otherwise the reflow starts at the row holding itemIndex, or at the row before it when the
     * item opens its row, because a changed first item may now fit at the end of the previous row.
     * Row 0 always starts at item 0, so the previous row exists in that case. An index past every
     * row, as after a removal at the end, starts from the last row.
     */
    private void adjustToRow(int itemIndex, int oldHeight, boolean refresh) {
        FormRow row;
        if (!host.hasWindow()) {
            // not laid out yet: the first viewport lays out all rows
            layoutValid = false;
            return;
        }
        // Has anything been layed out yet?
        if (itemIndex != 0 && rows.size() != 0) {
            row = this.rowForItem(itemIndex);
            if (row == null) {
                row = (FormRow) this.rows.lastElement();
            } else if (row.first == itemIndex) {
                row = (FormRow) this.rows.elementAt(row.index - 1);
            }
            layoutRows(row);  // reflow the rows
            adjustScroll(oldHeight);
            // The viewport is only reapplied when the reflowed row starts no lower than one page
            // below the scroll position; rows further down cannot change what is drawn.
            if ((row.offset - this.scrollY) <= viewHeight && refresh) {
                refreshViewport();    // reset viewport and repaint
            }
        } else {
            layoutRows(null);
            adjustScroll(oldHeight);
            if (refresh) {
                refreshViewport();
            }
        }
    }

    /**
     * Adjusts the scroll so that the currently selected item keeps its place
     * on-screen, assuming that the item size changed from <code>oldHeight</code>.
     * This method assumes that the layout has been computed.
     * @param oldHeight The height of the selected item in the previous layout.
     */
    private void adjustScroll(int oldHeight) {
        // maxHeight is the item's top as set by layoutRows, so the difference is how far the
        // selected item moved: a top that went from 120 to 150 adds 30 to scrollY.
        if (selectedIndex != -1) {
            scrollY += getLayout(selectedIndex).maxHeight - oldHeight;
            if (scrollY < 0) {
                scrollY = 0;
            }
        }
    }

    /**
     * Append an item to the end of the list
     */
    public void addItem(ControlItem item) {
        // The old top must be read before the new item exists; with no selection 0 is used and
        // adjustScroll does nothing anyway.
        int oldHeight = selectedIndex == -1 ? 0 : getLayout(selectedIndex).maxHeight;
        items.add(item);
        // Before the host has a window this is an empty rectangle, and setViewportAt later gives
        // every item the real bounds.
        item.setBounds(getViewBounds());
        // set selected item
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }
        adjustToRow(items.size() - 1, oldHeight, true);
    }

    /**
     * Insert an item into the item list
     */
    public void insertItem(int index, ControlItem item) {
        int oldHeight = selectedIndex == -1 ? 0 : getLayout(selectedIndex).maxHeight;
        items.insertElementAt(item, index);
        item.setBounds(getViewBounds());
        if (selectedIndex == -1) {
            selectedIndex = 0;
        } else {
            // An insert at or before the selection pushes the selected item one place down, so the
            // index follows it.
            if (selectedIndex >= index) {
                selectedIndex++;
            }
        }
        adjustToRow(index, oldHeight, true);
    }

    /**
     * Replace an existing item at <code>index</code>
     */
    public void setItemAt(int index, ControlItem item) {
        int oldHeight = selectedIndex == -1 ? 0 : getLayout(selectedIndex).maxHeight;
        items.set(index, item);
        item.setBounds(getViewBounds());
        adjustToRow(index, oldHeight, true);
    }

    /**
     * Remove an existing item from the item list
     */
    public void removeItem(ControlItem item) {
        // Only the first occurrence is removed. If the removed item was selected and was last, the
        // selection moves to the new last item; if it was earlier in the list, the index shifts
        // down to keep the same item.
        int oldHeight = selectedIndex == -1 ? 0 : getLayout(selectedIndex).maxHeight;
        int removedIndex = items.indexOf(item);

        if (removedIndex != -1) {
            items.remove(item);

            if (removedIndex == selectedIndex) {
                if (items.size() == 0) {
                    selectedIndex = -1;
                } else if (items.size() == selectedIndex) {
                    selectedIndex--;
                }
                // The next applyViewport reveals whichever item is selected now.
                this.laidOut = false;
            } else if (removedIndex < selectedIndex) {
                selectedIndex--;

            }
            this.adjustToRow(removedIndex, oldHeight, true);
        }
    }

    /**
     * Remove all the items from the item list and unselect it
     */
    public void clearItems() {
        // adjustToRow with index 0 lays out from scratch, which with no items just empties rows.
        items.removeAllElements();
        selectedIndex = -1;
        this.laidOut = false;
        this.adjustToRow(0, 0, true);
        refreshViewport();
    }
    /**
     * Replaces the whole list and lays every row out, keeping the selection index if it is still
     * in range and clamping it to the new last item otherwise; nothing is scrolled or repainted
     * here.
     */
    public final void setItems(Object[] newItems, boolean redraw) {
        items.removeAllElements();

        Rect bounds = getViewBounds();
        for (int idx = 0; idx < newItems.length; ++idx) {
            items.add(newItems[idx]);
            ((ControlItem) newItems[idx]).setBounds(bounds);
        }

// set selected item
        if (items.size() == 0) {
            selectedIndex = -1;
        } else if (selectedIndex == -1) {
            selectedIndex = 0;
        } else if (selectedIndex >= items.size()) {
            selectedIndex = items.size() - 1;
        }

        layoutRows(null);
    }

    /** The next viewport lays the rows out again. */
    public void invalidateLayout() {
        layoutValid = false;
    }

    /**
     * Scrolls so the selected item is in view, as long as the selection index is valid for the
     * current list.
     */
    public void revealSelection() {
        if ((selectedIndex != -1) && (selectedIndex < items.size())) {
            focusSelected();
        }
    }
    /**
     * Only the first viewport of the array is used.
     */
    public final void setViewports(ViewState[] viewports) {
        setViewport(viewports[0]);
    }
    /**
     * Keeps the current first visible item as the target row.
     */
    public void setViewport(ViewState vp) {
        setViewportAt(vp, firstIndex);
    }
    /**
     * Attaches every item in the visible range; on an empty list the range would point at no item,
     * so it returns early.
     */
    public void activateVisible() {
        if (items.size() == 0) {
            return;
        }
        for (int idx = firstIndex; idx <= lastIndex; ++idx) {
            itemAt(idx).attach();
        }
    }
    public void deactivateVisible() {
        if (items.size() == 0) {
            return;
        }
        for (int idx = firstIndex; idx <= lastIndex; ++idx) {
            itemAt(idx).detach();
        }
    }
    public void onAttach() {
// nothing to do
    }
    public void onDetach() {
// nothing to do
    }
    public void onFocusGained() {
// nothing to do
    }
    public void onFocusLost() {
// nothing to do
    }
    public void onEnter() {
// nothing to do
    }
    public void onLeave() {
// nothing to do
    }
    /**
     * Key events go only to the selected item: pressed to onAppEvent, released to onAfterEvent and
     * held to onFinishEvent.
     */
    public void dispatchKeyPressed(KeyEvent ev) {
        if (getSelectedItem() != null) {
            getSelectedItem().onAppEvent(ev);
        }
    }
    public void dispatchKeyReleased(KeyEvent ev) {
        if (getSelectedItem() != null) {
            getSelectedItem().onAfterEvent(ev);
        }
    }
    public void dispatchKeyHeld(KeyEvent ev) {
        if (getSelectedItem() != null) {
            getSelectedItem().onFinishEvent(ev);
        }
    }
    public void onPause() {
// nothing to do
    }
    /**
     * Detaches the visible items before dropping them, then resets the range and selection;
     * scrollY and rows are left as they are.
     */
    public void resetState() {
        deactivateVisible();
        items.removeAllElements();
        firstIndex = 0;
        selectedIndex = -1;
        lastIndex = 0;
    }

    /**
     * Out-of-range indexes, including -1, yield the shared null component instead of throwing, so
     * callers can call methods on the result without a check.
     */
    private ValueComponentApi itemAt(int index) {
        if ((index < 0) || (index >= items.size())) {
            return ValueComponent.NULL_COMPONENT;
        }

        return (ValueComponentApi) items.elementAt(index);
    }
    /**
     * Matches by component name; each match that differs from the current selection deactivates
     * the old item, so with several matches the last one wins. With scroll false the index changes
     * without activating or scrolling to the new item.
     */
    public void selectByKey(String key, boolean scroll) {
        for (int idx = 0; idx < items.size(); ++idx) {
            if (itemAt(idx).getComponentName().equals(key)) {
                if (idx != selectedIndex) {
                    itemAt(selectedIndex).deactivate();
                    selectedIndex = idx;
                    if (scroll) {
                        selectIndex(selectedIndex);
                    }
                }
            }
        }
    }

    /**
     * Determine which item is selected in the list
     *
     * @return int index of the selected item
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the item at <code>index</code>
     *
     * @return the item, or the null component if the index is out of range
     */
    public Object getItemAt(int index) {
        return itemAt(index);
    }
    public int getFirstIndex() {
        return firstIndex;
    }
    public int getFirstShown() {

        return firstShown;
    }
    public int getLastIndex() {
        return lastIndex;
    }
    public int getItemCount() {
        return items.size();
    }

    /**
     * Compares the bottom of the last item with the same page height that layoutRows uses for
     * viewHeight.
     */
    public boolean contentExceedsViewport() {
        if (items.size() == 0) {
            return false;
        }

        ItemData lastLayout = getLayout(items.size() - 1);
        return (lastLayout.actualHeight + lastLayout.maxHeight) > (host.getContentWidth() - insetTop);
    }

    /**
     * Releases all of the items in this list, deactivating the selected item
     * and detaching the visible ones.
     */
    public void releaseItems() {
        // Unlike resetState, this also deactivates the focused item and skips visible indexes that
        // are beyond the list.
        if (items == null) {
            return;
        }
        // deactivate the last item that had focus
        if ((selectedIndex < items.size()) && (selectedIndex != -1)) {
            itemAt(selectedIndex).deactivate();
        }
        for (int idx = firstIndex; idx <= lastIndex; ++idx) {
            if (idx < items.size()) {
                itemAt(idx).detach();
            }
        }
        items.removeAllElements();
        this.firstIndex = 0;
        this.selectedIndex = -1;
        this.lastIndex = 0;
    }
    public boolean isOverflowing() {
        return this.overflowing;
    }
    /**
     * When the layout is current, each item whose name matches causes an update notification to
     * the selected item; when it is stale, the viewport is reapplied instead. Both paths return
     * false.
     */
    public boolean ensureKeySelected(String key) {
        if (layoutValid) {
            for (int idx = 0; idx < items.size(); ++idx) {
                if (itemAt(idx).getComponentName().equals(key)) {
                    itemAt(selectedIndex).notifyUpdate();
                }
            }
            return false;
        } else {
            refreshViewport();
            return false;
        }
    }
    /**
     * Does nothing until setViewportAt has stored a viewport.
     */
    public void refreshViewport() {
        if (viewport != null) {
            setViewport(viewport);
        }
    }
    /**
     * The array always has lastIndex - firstIndex + 1 entries; indexes outside the list, as on an
     * empty list, are filled with the null component.
     */
    public ValueComponentApi[] getVisibleItems() {
        ValueComponentApi[] visible = new ValueComponentApi[lastIndex - firstIndex + 1];
        int k = 0;
        for (int idx = firstIndex; idx <= lastIndex; ++idx) {
            visible[k++] = itemAt(idx);
        }

        return visible;
    }

    private ControlItem getSelectedItem() {
        return (ControlItem) getSelection();
    }
    public ValueComponentApi getSelection() {
        if (selectedIndex != -1) {
            return itemAt(selectedIndex);
        }
        return null;
    }
    /**
     * Tapping a different item clears and deactivates the old selection and focuses the new one
     * first; changed tells the item whether the tap moved focus to it. The point handed over is in
     * content coordinates.
     */
    public void pointerPressed(Object ev) {
        int itemIndex = this.findItemAt(ev);
        Point point = this.toLocal((Point) ev);
        if (itemIndex != -1) {
            boolean changed = false;
            if (itemIndex != this.selectedIndex) {
                changed = true;
                //Disable the currently selected.
                this.getSelectedItem().onClear();
                this.itemAt(this.selectedIndex).deactivate();
                this.selectedIndex = itemIndex;
                this.focusSelected();
            }
            getSelectedItem().onPointerPressed(point, changed);
        }
    }
    /**
     * Drags and releases reach the selected item only while the pointer is over that item.
     */
    public void pointerDragged(Object ev) {
        int itemIndex = this.findItemAt(ev);
        if (itemIndex == this.selectedIndex) {
            Point point = this.toLocal((Point) ev);
            this.getSelectedItem().onPointerDragged(point, false);
        }
    }
    public void pointerReleased(Object ev) {
        int itemIndex = this.findItemAt(ev);

        if (itemIndex == this.selectedIndex) {
            Point point = this.toLocal((Point) ev);
            this.getSelectedItem().onPointerReleased(point, false);
        }
    }
    public void onCancel() {
    }

    /**
     * Tests only the visible range, in index order, and returns the first item whose accepts is
     * true for the content-space point, or -1.
     */
    private int findItemAt(Object ev) {
        int itemIndex = -1;
        Point point = this.toLocal((Point) ev);
        int first = this.firstIndex;
        int last = this.lastIndex;
        for (int idx = first; idx <= last; ++idx) {
            if (this.itemAt(idx).accepts(point)) {
                itemIndex = idx;
                break;
            }
        }
        return itemIndex;
    }

    /**
     * Lays out the rows starting from startRow and going to the end of the list.
     * @param startRow The row to start from, or null to lay out all rows.
     */
    private void layoutRows(FormRow startRow) {
        // Reflows rows from startRow to the end, storing each item's x, top, width and height in
        // its ItemData and a FormRow per row. A row grows greedily until a break bit, an alignment
        // change or the width limit ends it; spare width then goes first to items that started
        // below their preferred width and next to items with bit 0x800. Leftover width shifts the
        // row by its alignment, and the heights settle the row height and each item's top within
        // it.
        ItemData layout;
        ControlItem item;
// this prevents a combo box from showing an overflow indicator
        if (items.size() == 0) {
            rows.removeAllElements();
            return;
        }
        int itemIndex;
        int rowTop;
        int rowIndex;
        if (startRow == null) {
            rowTop = 0;
            rowIndex = 0;
            itemIndex = 0;
            rows.removeAllElements();
        } else {
            rowTop = startRow.offset;
            rowIndex = startRow.index;
            itemIndex = startRow.first;
            // drop every row from the start row on
            for (int i = this.rows.size() - 1; i >= rowIndex; --i) {
                this.rows.remove(i);
            }
        }
        // The width is taken from getContentHeight and the height from getContentWidth, the same
        // pairing getViewBounds and contentExceedsViewport use.
        viewWidth = host.getContentHeight() - insetLeft - 2;
        viewHeight = host.getContentWidth() - insetTop; // height is scrollable
        int last = 0;
        boolean done = false;
        // horizontal alignment in effect before the start row (1 = left)
        int expectedBranching = 1;
        // Finds the alignment in force at the start row by scanning back from the start item to
        // the nearest one whose low two bits are 1 or 2; a layout from item 0 skips the scan and
        // uses 1.
        for (int i = itemIndex == 0 ? -1 : itemIndex; i >= 0; --i) {
            layout = (ItemData) ((ControlItem) items.elementAt(i)).getView().getData();
            int hAlign = layout.layoutMode & 3;
            if (hAlign == 1 || hAlign == 2) {
                expectedBranching = hAlign;
                break;
            }
        }
// here we are starting a new row, so we loop thru and fill the row
        while (!done) {
            int first = itemIndex;
            int growRange = 0;
            int fillers = 0;
            boolean combine = false;
            int rowWidth = 0;
            boolean FLOW = false;
// greedy loop adds components to the row
            while (!combine) {
                item = (ControlItem) items.elementAt(itemIndex);
                layout = (ItemData) item.getView().getData();
                // The first item of a row is never rejected, so an item wider than the view still
                // gets a row of its own.
                if (itemIndex != first) {
                    // a break after the previous item or before this one ends the row
                    if (FLOW || (layout.layoutMode & 0x100) != 0) {
                        combine = true;
                    }
                    int hAlign = layout.layoutMode & 3;
                    if (hAlign != 0 && hAlign != expectedBranching) {
                        combine = true;
                    }
                }
// fit a component into the row
                if (!combine) {
                    item.startAction(viewWidth, viewHeight);
                    // Items with bit 0x400 enter the row at minWidth and can grow toward prefWidth
                    // later; others take prefWidth.
                    layout.actualWidth = (layout.layoutMode & 0x400) != 0 ? layout.minWidth : layout.prefWidth;
                    // The item that does not fit is left unconsumed: combine ends the loop and the
                    // same index starts the next row, where startAction runs on it again.
                    if (layout.actualWidth + rowWidth > viewWidth && itemIndex != first) {
// no more, next row
                        combine = true;
                        continue;
                    }
                    if (MidpLcduiLog.isLoggable(LogLevel.TRACE)) {
                        MidpLcduiLog.debugInterface.trace(ItemList.this.getClass().getName(),
                        "?",
                        "ADDING ITEM: itemIndex="+itemIndex+" row="+rowIndex+"  width=" + layout.actualWidth + " content=" + rowWidth+" layout="+layout.layoutMode);
                    }
                    if ((layout.layoutMode & 0x400) != 0) {
                        // growRange totals how far the row's 0x400 items could still grow.
                        growRange += layout.prefWidth - layout.minWidth;
                    }
                    // we can fit, so add the item
                    last = itemIndex;
                    rowWidth += layout.actualWidth;
                    itemIndex++;
                    if (itemIndex == items.size()) {
                        combine = true;
                        done = true;
                    }
                    FLOW = (layout.layoutMode & 0x200) != 0;
                    int hAlign = layout.layoutMode & 3;
                    // An item with a new alignment is kept in this row, but the row ends after it
                    // and later rows use the new alignment.
                    if (hAlign != 0 && hAlign != expectedBranching) {
                        expectedBranching = hAlign;
                        combine = true;
                    }
                }
            }

// when total width is less than viewport width, grow the shrunk items
            int spare = viewWidth - rowWidth;
            if (spare > 0) {
                for (int i = first; i <= last; ++i) {
                    layout = getLayout(i);
                    if ((layout.layoutMode & 0x800) != 0) {
                        fillers++;
                    }
                    if ((layout.layoutMode & 0x400) != 0) {
                        // If the spare width cannot cover every possible growth, each growing item
                        // gets a share in proportion to its own range; with spare 20 and ranges 30
                        // and 10, growRange is 40 and the items grow by 15 and 5. Integer division
                        // can leave a few pixels unused.
                        if (spare < growRange) {
                            int grow = (layout.prefWidth - layout.minWidth) * spare / growRange;
                            layout.actualWidth += grow;
                            rowWidth += grow;
                        } else {
                            rowWidth += layout.prefWidth - layout.actualWidth;
                            layout.actualWidth = layout.prefWidth;
                        }
                    }
                }
            }
// share what is left among the expanding items
            int remaining = viewWidth - rowWidth;
            if (remaining > 0 && fillers > 0) {
                for (int i = first; i <= last; ++i) {
                    layout = getLayout(i);
                    if ((layout.layoutMode & 0x800) != 0) {
                        // Each 0x800 item gets an equal share of what remains; 10 pixels over 3
                        // fillers gives 3 each and leaves 1.
                        int fill = remaining / fillers;
                        rowWidth += fill;
                        layout.actualWidth += fill;
                    }
                }
            }
// horizontal alignment of the row
            int slack = viewWidth - rowWidth > 0 ? viewWidth - rowWidth : 0;
            if (first <= last) {
                int x = 0;
                for (int i = first; i <= last; ++i) {
                    item = (ControlItem) items.elementAt(i);
                    layout = (ItemData) item.getView().getData();
                    int hAlign = layout.layoutMode & 3;
                    if (hAlign != 0) {
                        expectedBranching = hAlign;
                    }
                    // maxWidth receives the item's x: alignment 2 puts all slack before the items,
                    // alignment 3 half of it, and anything else none. Each item's own nonzero
                    // alignment overrides the running one from there on.
                    if (expectedBranching == 2) {
                        layout.maxWidth = x + slack;
                    } else if (expectedBranching == 3) {
                        layout.maxWidth = x + slack / 2;
                    } else {
                        layout.maxWidth = x;
                    }
                    x += layout.actualWidth;
                    // layout is the feature's own data object: nothing to store or notify.
                }
            }

// set final heights and find the row height
            int height = 0;
            for (int i = first; i <= last; ++i) {
                item = (ControlItem) items.elementAt(i);
                layout = (ItemData) item.getView().getData();
                // measureHeight is asked for the height at the final width, except items whose
                // height is locked to prefHeight.
                int itemHeight = item.measureHeight(layout.actualWidth);
                if (layout.heightLocked) {
                    layout.actualHeight = layout.prefHeight;
                } else {
                    layout.actualHeight = itemHeight;
                }
                if (layout.actualHeight > height) {
                    height = layout.actualHeight;
                }
            }
// vertical alignment within the row
            for (int i = first; i <= last; ++i) {
                item = (ControlItem) items.elementAt(i);
                layout = (ItemData) item.getView().getData();
                // Bit 0x2000 stretches an item to the row height and bit 0x1000 caps it at the
                // smaller of its preferred height and the row height.
                if ((layout.layoutMode & 0x2000) != 0) {
                    layout.actualHeight = height;
                } else if ((layout.layoutMode & 0x1000) != 0) {
                    layout.actualHeight = layout.prefHeight < height ? layout.prefHeight : height;
                }
                // The default top puts the item at the bottom of its row; bits 0x30 equal to 16
                // move it to the row top and 48 centre it. With rowTop 40, row height 30 and item
                // height 20 this gives 50, 40 or 45.
                layout.maxHeight = rowTop + (height - layout.actualHeight);
                if (layout.actualHeight < height) {
                    int vAlign = layout.layoutMode & 0x30;
                    if (vAlign == 32) {
                        layout.maxHeight = rowTop + (height - layout.actualHeight);
                    } else if (vAlign == 16) {
                        layout.maxHeight = rowTop;
                    } else if (vAlign == 48) {
                        layout.maxHeight = rowTop + (height - layout.actualHeight) / 2;
                    }
                }
                // layout is the feature's own data object: nothing to store or notify.
            }
            // The row records its index, top offset, height and inclusive item range, which
            // rowForItem and the move methods use.
            FormRow before = new FormRow(this, rowIndex, rowTop, height, first, last);
            if (rowIndex < rows.size()) {
                rows.set(rowIndex, before);
            } else {
                rows.addElement(before);
            }
            rowTop += height;
            ++rowIndex;
            for (int i = first; i <= last; ++i) {
                ((ControlItem) items.elementAt(i)).finishLayout();
            }
        }

        // Only reached after a full pass to the last item, so the layout counts as valid only when
        // every row has been built.
        layoutValid = true;
    }

    /**
     * Linear search for the row whose inclusive range holds the index; null when no row does, as
     * with stale rows after a removal at the end.
     */
    private FormRow rowForItem(int itemIndex) {
        for (int r = 0; r < this.rows.size(); ++r) {
            FormRow row = (FormRow) this.rows.elementAt(r);
            if (itemIndex >= row.first && itemIndex <= row.last) {
                return row;
            }
        }
        return null;
    }

    private FormRow getRow(int index) {
        return (FormRow) this.rows.elementAt(index);
    }

    private ItemData getLayout(int index) {
        return (ItemData) ((ControlItem) this.items.elementAt(index)).getView().getData();
    }

    /**
     * Stores a clone of vp and, when the selected item's row reaches more than a page below the
     * row of itemIndex, scrolls so that the selected row is at the top.
     */
    public void setViewportAt(ViewState vp, int itemIndex) {
        // While clipBounds is null, the items may still hold the empty bounds they got before the
        // host had a window, so all of them are refreshed here.
        if (clipBounds == null) {
            // the items added before the form had its window get the view's bounds now
            for (int i = 0; i < items.size(); i++) {
                ((ControlItem) items.elementAt(i)).setBounds(getViewBounds());
            }
        }
        try {
            // If cloning fails, the error is logged and the previously stored viewport stays in
            // use.
            viewport = (ViewState) vp.clone();
        } catch (CloneNotSupportedException ex) {
            if (MidpLcduiLog.isLoggable(LogLevel.ERROR)) {
                MidpLcduiLog.debugInterface.logException(ex);
            }
        }

        if (selectedIndex != -1) {
            if (rows.size() > 0) {
                FormRow selRow = this.rowForItem(selectedIndex);
                if (selRow == null) {
                    selRow = (FormRow) this.rows.lastElement();
                }
                FormRow newRow = this.rowForItem(itemIndex);
                if (newRow == null) {
                    newRow = (FormRow) this.rows.lastElement();
                }
                if (((selRow.height + selRow.offset) - newRow.offset) > viewHeight) {

                    firstIndex = selRow.first;
                    // Scrolls so the top of the selected row's first item is at the top of the
                    // view.
                    this.scrollY = getLayout(this.firstIndex).maxHeight;
                }
            }
        }
        applyViewport();

    }

    /**
     * Lays out if needed, reveals the selection on the first pass, moves the shared viewport
     * bounds by -scrollY and recomputes which items are visible. Does nothing until a viewport
     * exists and stops after refreshAll when the list is empty.
     */
    public void applyViewport() {
        if (viewport == null) {
            return;
        }

        host.refreshAll();
        if (items.size() == 0) {
            return;
        }
        if (!layoutValid) {
            layoutRows(null);
        }

        if (!laidOut) {
            revealSelection();
            laidOut = true;
        }

        // the rows move: the window is cleared before they are drawn again at their new places
        if (((Rect) viewport.bounds).getY() != insetTop - scrollY && viewport.container instanceof cip.g3.display.Window) {
            ((cip.g3.display.Window) viewport.container).getGraphics().draw(cip.g3.display.ColorValue.TRANSPARENT);
        }
        ((Rect) viewport.bounds).setY(insetTop - scrollY);
        ((Rect) viewport.bounds).setX(insetLeft);

// recompute the visible range
        firstIndex = -1;
        overflowing = false;
        for (int idx = 0; idx < items.size(); ++idx) {
            ItemData layout = getLayout(idx);
            ControlItem item = (ControlItem) items.elementAt(idx);
            if (layout.maxHeight + layout.actualHeight > scrollY && layout.maxHeight < (scrollY + viewHeight)) {
                if (firstIndex == -1) {
                    firstIndex = idx;
                    if (scrollY > 0 && firstIndex < (items.size() - 1)) {
                        firstShown = firstIndex + 1;
                    } else {
                        firstShown = firstIndex;
                    }
                }
                lastIndex = idx;
                // The item's selected field marks whether it is attached, so each item is attached
                // once on entering the view and detached once on leaving it.
                if (!item.selected) {
                    item.selected = true;
                    item.attach();
                }
                // The focused item receives the viewport through replace and the others through
                // assign.
                if (idx == selectedIndex) {
                    item.replace(viewport);
                } else {
                    item.assign(viewport);
                }
                // overflowing is set when any visible item reaches below the bottom of the view.
                if (((layout.maxHeight - scrollY) + layout.actualHeight) > viewHeight) {
                    overflowing = true;
                }
            } else if (item.selected) {
                item.selected = false;
                item.detach();
            }
        }
        if (cachedViewport == null) {
            try {
                cachedViewport = (ViewState) viewport.clone();
            } catch (CloneNotSupportedException ex) {
                if (MidpLcduiLog.isLoggable(LogLevel.ERROR)) {
                    MidpLcduiLog.debugInterface.logException(ex);
                }
            }
            ((Rect) cachedViewport.bounds).setY(viewHeight + insetTop);
        }

        host.setScrollViewport(cachedViewport);
    }

    public void drawOverlay(Overlay overlay, Rect clip) {
        if ((overlay != null) && (overlay.isVisible())) {
            overlay.draw(clip);
        }
    }

    /**
     * Returns the visible part of the item at <code>index</code>, relative to the item,
     * as {x, y, width, height}.
     */
    private int[] getItemBounds(int index) {

        // Intersects the view window, in content coordinates, with the item's rectangle and shifts
        // the result by the item's origin. An item at (10, 250) sized 50 by 100, seen with scrollY
        // 100 and viewHeight 200, gives {0, 0, 50, 50}: its top half is visible.
        ItemData layout = getLayout(index);
        Rect bounds = Rect.intersection(new Rect(0, scrollY, viewWidth, viewHeight), new Rect(layout.maxWidth, layout.maxHeight, layout.actualWidth, layout.actualHeight));
        bounds.translateX(-layout.maxWidth);
        bounds.translateY(-layout.maxHeight);
        int[] coords = new int[4];
        coords[0] = bounds.getX();
        coords[1] = bounds.getY();
        coords[2] = bounds.getWidth();
        coords[3] = bounds.getHeight();

        return coords;
    }

    /**
     * Converts a screen point into content coordinates; with insetLeft 30, insetTop 0 and scrollY
     * 100, the point (50, 20) becomes (20, 120).
     */
    private Point toLocal(Point p) {
        return new Point(p.getX() - insetLeft, p.getY() - insetTop + scrollY);
    }

    /**
     * Before the host has a window, a new empty rectangle is returned on each call and nothing is
     * cached; after that every item shares the same Rect instance.
     */
    private Rect getViewBounds() {
        if (clipBounds == null && !host.hasWindow()) {
            // not laid out yet: an empty clip until the first viewport (setViewportAt)
            return new Rect(0, 0, 0, 0);
        }
        if (clipBounds == null) {
            clipBounds = new Rect(this.insetLeft, insetTop, host.getContentHeight() - insetLeft - 2, host.getContentWidth() - insetTop);
        }
        return clipBounds;
    }
    public void onEnterItem() {
        if (this.getSelectedItem() != null) {
            this.getSelectedItem().onSelect();
        }
    }
    /**
     * Moves focus down a row, or scrolls within the selected item first. A selected item taller
     * than the view whose bottom is still below the view is paged one view height at a time. A
     * pending item scroll is offered to the item again, and its refusal frees focus to leave this
     * call.
     */
    public void moveDown() {
        if (selectedIndex == -1) {
            return;
        }
        int rowIdx = this.rowForItem(selectedIndex).index;
        ItemData layout = getLayout(selectedIndex);

        int[] selBounds;
        boolean scrollLocked = false;
        if (!scrollPending) {
            // a tall item is paged through before leaving it
            if ((layout.actualHeight > viewHeight) && ((layout.maxHeight - scrollY + layout.actualHeight) > viewHeight)) {
                scrollY += viewHeight;
                this.applyViewport();
                return;
            }
        } else { //If already scrollLocked
            selBounds = this.getItemBounds(selectedIndex);
            // measure is asked whether the item still needs scrolling in direction 6; if it does,
            // its returned bounds are scrolled into view without activating it.
            if (getSelectedItem().measure(6, viewWidth, viewHeight, selBounds)) {
                this.applyFocusLayout(layout, selBounds, 6, false);
            } else {
                scrollPending = false;
                scrollLocked = true;
            }
        }
        int newRowIdx = 0;
        // findNextFocusRow returns rows.size() when no lower row has an enabled item, which fails
        // the range check below and leaves focus where it is.
        if (rowIdx < rows.size() - 1 && !scrollPending) {
            newRowIdx = this.findNextFocusRow(rowIdx);
        }
        if (rowIdx < (rows.size() - 1) && !scrollPending && newRowIdx <= (rows.size() - 1)) {
            this.getSelectedItem().onClear();
            FormRow newRow = this.getRow(newRowIdx);
            itemAt(selectedIndex).deactivate();

            //Snap directly into the item of the new row which intersects the center of the current item.
            int centerx = layout.maxWidth + (layout.actualWidth / 2);
            // The target is the enabled item of the new row that spans the centre of the current
            // item. Without one, the scan from the row's end leaves the lowest-index enabled item.
            // The row's first item is taken directly only when leaving the first item of a row for
            // an enabled first item.
            if ((selectedIndex != this.getRow(rowIdx).first) || !this.getLayout(newRow.first).enabled) {
                this.selectedIndex = newRow.first;
                for (int i = newRow.last; i >= newRow.first; --i) {
                    ItemData cmp = this.getLayout(i);
                    if (cmp.enabled) {
                        this.selectedIndex = i;
                    }
                    if ((cmp.maxWidth <= centerx) && ((cmp.maxWidth + cmp.actualWidth) >= centerx) && cmp.enabled) {
                        this.selectedIndex = i;
                        break;
                    }
                }
            } else {
                this.selectedIndex = newRow.first;
            }
            layout = getLayout(selectedIndex);


            selBounds = this.getItemBounds(selectedIndex);
            scrollPending = getSelectedItem().measure(6, viewWidth, viewHeight, selBounds);

            // A pending result scrolls to the part the item reported, otherwise the whole item is
            // brought into view; both activate the item at once.
            if (scrollPending) {
                this.applyFocusLayout(layout, selBounds, 6, true);
            } else {
                selBounds[0] = 0;
                selBounds[1] = 0;
                selBounds[2] = layout.actualWidth;
                selBounds[3] = layout.actualHeight;
                this.applyFocusLayout(layout, selBounds, 6, true);
            }
        } else if (scrollLocked) {
            scrollPending = true;
        }
    }

    /**
     * Searches rows below startRow for one with any enabled item.
     */
    private final int findNextFocusRow(int startRow) {
        int rowIdx = startRow + 1; // find first FOCUS-ABLE row
        for (; rowIdx <= rows.size() - 1; ++rowIdx) {
            FormRow row = this.getRow(rowIdx);
            for (int i = row.last; i >= row.first; --i) {
                if (this.getLayout(i).enabled) {
                    return rowIdx;
                }
            }
        }
        return rowIdx;
    }
    /**
     * Same as moveDown but upward, with direction 1; a tall selected item whose top is above the
     * view is paged up one view height first, and findPrevFocusRow returns -1 when no row above
     * has an enabled item.
     */
    public void moveUp() {
        if (selectedIndex == -1) {
            return;
        }
        int rowIdx = this.rowForItem(selectedIndex).index;
        ItemData layout = getLayout(selectedIndex);


        int[] selBounds;
        boolean scrollLocked = false;

        if (!scrollPending) {
            // a tall item is paged through before leaving it
            if ((layout.actualHeight > viewHeight) && ((layout.maxHeight - scrollY) < 0)) {
                scrollY -= viewHeight;
                this.applyViewport();
                return;
            }
        } else { //If already scrollLocked
            selBounds = this.getItemBounds(selectedIndex);
            if (getSelectedItem().measure(1, viewWidth, viewHeight, selBounds)) {
                this.applyFocusLayout(layout, selBounds, 1, false);
            } else {
                scrollPending = false;
                scrollLocked = true;
            }
        }
        int newRowIdx = 0;

        if (rowIdx > 0 && !scrollPending) {
            newRowIdx = this.findPrevFocusRow(rowIdx);
        }
        if (rowIdx > 0 && !scrollPending && newRowIdx >= 0) {
            this.getSelectedItem().onClear();
            FormRow newRow = this.getRow(newRowIdx);
            itemAt(selectedIndex).deactivate();
            int centerx = layout.maxWidth + (layout.actualWidth / 2);
            if ((selectedIndex != this.getRow(rowIdx).first) || !this.getLayout(newRow.first).enabled) {
                this.selectedIndex = newRow.first;
                for (int i = newRow.last; i >= newRow.first; --i) {
                    ItemData cmp = this.getLayout(i);
                    if (cmp.enabled) {
                        this.selectedIndex = i;
                    }
                    if ((cmp.maxWidth <= centerx) && ((cmp.maxWidth + cmp.actualWidth) >= centerx) && cmp.enabled) {
                        this.selectedIndex = i;
                        break;
                    }
                }
            } else {
                this.selectedIndex = newRow.first;
            }

            layout = getLayout(selectedIndex);
            selBounds = this.getItemBounds(selectedIndex);
            scrollPending = getSelectedItem().measure(1, viewWidth, viewHeight, selBounds);
            if (scrollPending) {
                this.applyFocusLayout(layout, selBounds, 1, true);
            } else {
                int nx = 0;
                int ny = 0;
                selBounds[0] = nx;
                selBounds[1] = ny;
                selBounds[2] = layout.actualWidth;
                selBounds[3] = layout.actualHeight;
                this.applyFocusLayout(layout, selBounds, 1, true);
            }
        } else if (scrollLocked) {
            scrollPending = true;
        }
    }

    private final int findPrevFocusRow(int startRow) {
        int rowNum = startRow - 1;	// find first FOCUS-ABLE row above current
        for (; rowNum >= 0; --rowNum) {
            FormRow row = this.getRow(rowNum);
            for (int i = row.last; i >= row.first; --i) {
                if (this.getLayout(i).enabled) {
                    return rowNum;
                }
            }
        }
        return rowNum;
    }
    /**
     * Moves to the next enabled item in the same row, after offering any pending scroll to the
     * selected item in direction 5; focus never wraps into another row.
     */
    public void moveRight() {
        if (selectedIndex == -1) {
            return;
        }
        ItemData layout = getLayout(selectedIndex);

        int[] selBounds;
        boolean scrollLocked = false;

        if (scrollPending) { //If already scrollLocked
            selBounds = this.getItemBounds(selectedIndex);
            if (getSelectedItem().measure(5, viewWidth, viewHeight, selBounds)) {
                this.applyFocusLayout(layout, selBounds, 5, false);
            } else {
                scrollPending = false;
                scrollLocked = true;
            }
        }
        FormRow rowI = this.rowForItem(selectedIndex);
        if (rowI != null && selectedIndex < rowI.last && !scrollPending) {
            int newIndex = this.findNextFocusInRow(selectedIndex);
            if (newIndex != -1) {
                this.getSelectedItem().onClear();
                itemAt(selectedIndex).deactivate();
                this.selectedIndex = newIndex;

                layout = getLayout(selectedIndex);
                selBounds = this.getItemBounds(selectedIndex);
                scrollPending = getSelectedItem().measure(5, viewWidth, viewHeight, selBounds);

                if (scrollPending) {
                    this.applyFocusLayout(layout, selBounds, 5, true);
                } else {
                    int nx = 0;
                    int ny = 0;
                    selBounds[0] = nx;
                    selBounds[1] = ny;
                    selBounds[2] = layout.actualWidth;
                    selBounds[3] = layout.actualHeight;
                    this.applyFocusLayout(layout, selBounds, 5, true);
                }
            }
        } else if (scrollLocked) {
            scrollPending = true;
        }
    }

    /**
     * Returns the index of the first enabled item after startIndex in its row, or -1 if there is
     * none.
     */
    private int findNextFocusInRow(int startIndex) {
    	FormRow rowI = this.getRow(this.rowForItem(startIndex).index);
        int idx = startIndex; // find next FOCUS-ABLE item in row
        while (idx < (rowI.last)) {
        	ItemData layout = getLayout(++idx);
            if (layout.enabled) {
                return idx;
            }
        }
        return -1;
    }
    /**
     * Mirror of moveRight toward the start of the row, with direction 2.
     */
    public void moveLeft() {
        if (selectedIndex == -1) {
            return;
        }
        ItemData layout = getLayout(selectedIndex);

        int[] selBounds;
        boolean scrollLocked = false;

        if (scrollPending) { //If already scrollLocked
            selBounds = this.getItemBounds(selectedIndex);
            if (getSelectedItem().measure(2, viewWidth, viewHeight, selBounds)) {
                this.applyFocusLayout(layout, selBounds, 2, false);
            } else {
                scrollPending = false;
                scrollLocked = true;
            }
        }
        FormRow rowI = this.rowForItem(selectedIndex);
        if (rowI != null && selectedIndex > rowI.first && !scrollPending) {
            int newIndex = this.findPrevFocusInRow(selectedIndex);
            if (newIndex != -1) {
                this.getSelectedItem().onClear();
                itemAt(selectedIndex).deactivate();
                this.selectedIndex = newIndex;

                layout = getLayout(selectedIndex);
                selBounds = this.getItemBounds(selectedIndex);
                scrollPending = getSelectedItem().measure(2, viewWidth, viewHeight, selBounds);

                if (scrollPending) {
                    this.applyFocusLayout(layout, selBounds, 2, true);
                } else {
                    int nx = 0;
                    int ny = 0;
                    selBounds[0] = nx;
                    selBounds[1] = ny;
                    selBounds[2] = layout.actualWidth;
                    selBounds[3] = layout.actualHeight;
                    this.applyFocusLayout(layout, selBounds, 2, true);
                }
            }
        } else if (scrollLocked) {
            scrollPending = true;
        }
    }

    /**
     * Returns the index of the nearest enabled item before startIndex in its row, or -1 if there
     * is none.
     */
    private int findPrevFocusInRow(int startIndex) {
    	FormRow rowI = this.getRow(this.rowForItem(startIndex).index);
        int idx = startIndex; // find previous FOCUS-ABLE item in row
        while (idx > (rowI.first)) {
        	ItemData layout = getLayout(--idx);
            if (layout.enabled) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Asks the selected item through measure which part of it to show, falling back to the whole
     * item, and scrolls only once the viewport has been laid out.
     */
    public void focusSelected() {
        if (selectedIndex == -1) {
            return;
        }
        ItemData layout = getLayout(selectedIndex);
        int[] selBounds = this.getItemBounds(selectedIndex);
        scrollPending = ((ControlItem) items.elementAt(selectedIndex)).measure(0, viewWidth, viewHeight, selBounds);
        if (!scrollPending) {
            selBounds[0] = 0;
            selBounds[1] = 0;
            selBounds[2] = layout.actualWidth;
            selBounds[3] = layout.actualHeight;
        }

        if (laidOut) {
            this.applyFocusLayout(layout, selBounds, 0, true);
        }
    }

    /**
     * Scrolls so that the given part of the selected item is visible.
     * Directions: 0 none, 1 up, 2 left, 5 right, 6 down.
     */
    private void applyFocusLayout(ItemData layout, int[] selBounds, int direction, boolean instant) {
        // The extra top offset of an ExtendedLayout is added for every direction except up.
        if (layout instanceof ExtendedLayout && (direction != 1)) {
            selBounds[1] += ((ExtendedLayout) layout).topOffset;
        }
        // maxHeightDelta is the top of the part to show relative to the view top; verticalExtent
        // is its bottom. When both lie within the page, only the item is activated or notified and
        // nothing scrolls.
        int maxHeightDelta = (layout.maxHeight - this.scrollY) + (selBounds[1]);
        int verticalExtent = maxHeightDelta + selBounds[3];
        if ((maxHeightDelta) >= 0 && verticalExtent <= this.viewHeight) {
            if (instant) {
                itemAt(selectedIndex).activateNow();
            } else {
                itemAt(selectedIndex).notifyUpdate();
            }
        } else if (selBounds[3] > this.viewHeight) {
            // A part taller than the view is shown from its bottom when moving up or left and from
            // its top otherwise; stepwise moves are capped at one page per call.
            if (direction != 6 && direction != 5 && direction != 0) {
                if (instant) {
                    scrollY = layout.maxHeight + layout.actualHeight - this.viewHeight;
                } else {
                    scrollY += maxHeightDelta < -viewHeight ? -viewHeight : maxHeightDelta;
                }
            } else if (instant) {
                scrollY = layout.maxHeight;
            } else {
                int step = verticalExtent - viewHeight + 1;
                scrollY += step > viewHeight ? viewHeight : step;
            }
            this.applyViewport();
        } else {
            // A part that fits but is above the view scrolls up to its top, unless moving down.
            // Otherwise, unless moving up, it scrolls until its bottom is one pixel inside the
            // view: with scrollY 0, viewHeight 200 and a part from 180 to 230, scrollY becomes 31.
            if ((maxHeightDelta) < 0 && direction != 6) {
                scrollY += maxHeightDelta;
            } else if (direction != 1) {
                scrollY += (verticalExtent) - (viewHeight) + 1;
            }
            this.applyViewport();
        }

    }

    /**
     * Selects and activates the item at index and then scrolls to it.
     */
    private void selectIndex(int index) {
        if ((index < 0) || (index > items.size())) {
            return;
        }
        selectedIndex = index;
        getSelection().activateNow();
        focusSelected();
    }

    /**
     * Sets the scroll from an offset measured from the top inset: with insetTop 0 an offset of -40
     * gives scrollY 40.
     */
    void setScrollOffset(int i) {
        scrollY = this.insetTop - i;
        applyViewport();
    }

    /* Scrollable: the scroll bar follows the selected item among all items. */
    @Override
    public int getPosition() {
        // The scroll position reported is the selected index out of all items, and the offset is
        // the first visible index.
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getOffset() {
        return firstIndex;
    }

    @Override
    public boolean isCyclic() {
        return false;
    }
}
