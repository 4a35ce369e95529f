/*
 * Shows and drives one choice-group form item backed by a ChoiceGroupItem: a title label above a
 * ListContainer of rows, plus up and down arrows used when the item is a closed popup list.
 * onAction measures the item and lays out the rows, paintItem places the four widgets built by
 * createDrawables, and paint draws the frame, highlight and arrow states. Keys go to the
 * ListContainer first. Soft keys, presses, drags and Enter either apply a selection directly or,
 * for popup lists, run an edit cycle: beginEdit, then cancelEdit or commitEdit. Item and container
 * share the same ChoiceGroupItem, its editing flag and its choice selections.
 */
package cip.midp.ui;

import cip.midp.form.ControlItem;
import cip.midp.form.MidletWindowProvider;
import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.g3.display.Callback;
import cip.g3.display.ColorValue;
import cip.g3.display.Container;
import cip.g3.display.IconWidget;
import cip.g3.display.ModeSkin;
import cip.g3.display.Point;
import cip.g3.display.R2d;
import cip.g3.display.Rect;
import cip.g3.display.Size;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;
import cip.g3.display.Widget;
import cip.localization.Phrases;

public class ListEditorItem extends ControlItem {
    private static final Callback selectedIcon = ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).softKeyRightBounds;
    private static final Callback unselectedIcon = ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).titleRightBounds;
    private static final Callback upArrow = ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).fullTitleBounds;
    private static final Callback downArrow = ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).kateBounds;
    private static final Callback upArrowDisabled = ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).upArrowDisabledIcon;
    private static final Callback downArrowDisabled = ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).titleTextBounds;
    private static final Callback hintIcon = ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).kateLabelBounds;

    /**
     * Soft-key events are compared by identity in acceptItem, so each must stay a distinct
     * instance for the life of the item.
     */
    private final AppEvent editButton = new AppDescriptor(Phrases.getPhrase(585), true, 0, null);
    private final AppEvent cancelButton = new AppDescriptor(Phrases.getPhrase(1097), true, 0, null);
    private final AppEvent confirmButton = new AppDescriptor(Phrases.getPhrase(586), true, 0, null);
    private final AppEvent selectButton = new AppDescriptor(Phrases.getPhrase(683), true, 0, null);
    /**
     * Four soft-key slots; childItems picks one of these arrays. Only slots 0 and 3 are ever
     * filled.
     */
    private final AppEvent[] browseButtons = new AppEvent[]{selectButton, null, null, null};
    private final AppEvent[] readyButtons = new AppEvent[]{editButton, null, null, null};
    private final AppEvent[] editingButtons = new AppEvent[]{cancelButton, null, null, confirmButton};
    private final Callback colorTextDefault;
    private final Callback colorHighlightLight;
    private TextWidget titleLabel;
    private ListContainer entryList;
    private IconWidget downArrowItem;
    private IconWidget upArrowItem;
    /**
     * The form's index of this item, captured in beginEdit and focused again by both cancelEdit
     * and commitEdit.
     */
    private int savedIndex;

    public ListEditorItem(String text, DataProvider data, AppEvent resId) {
        super(text, data, resId);
        contentRenderer = ((ModeSkin) value).colorFace;
        colorTextDefault = ((ModeSkin) value).colorTextDefault;
        colorHighlightLight = ((ModeSkin) value).colorHighlightLight;
        overlayRenderer = colorHighlightLight;
    }

    @Override
    public void setLayoutBounds(Rect hitRgn) {
        ChoiceGroupItem item = (ChoiceGroupItem) getView().getData();
        item.offsetX = hitRgn.getX();
        item.offsetY = hitRgn.getY();
        // The 5-pixel inset on each side matches the 10 that onAction subtracts from the width and
        // adds to the height.
        hitRgn.inset(5);
        Rect titleBounds = new Rect(hitRgn);
        Rect listBounds = new Rect(hitRgn);
        listBounds.setWidth(entryList.getSize().getWidth());
        listBounds.setHeight(entryList.getSize().getHeight());
        Rect upArrowBounds = new Rect(hitRgn);
        Rect downArrowBounds = new Rect(hitRgn);
        upArrowBounds.setWidth(upArrow.getCanvasWidth());
        upArrowBounds.setHeight(upArrow.getCanvasHeight());
        downArrowBounds.setWidth(downArrow.getCanvasWidth());
        downArrowBounds.setHeight(downArrow.getCanvasHeight());
        // With a non-empty title, the list and arrows start below it with a 2-pixel gap; the title
        // keeps the full inset rectangle.
        if(!titleLabel.getText().equals("")) {
            listBounds.translateY(titleLabel.getTextSize().getHeight() + 2);
            upArrowBounds.translateY(titleLabel.getTextSize().getHeight() + 2);
            downArrowBounds.translateY(titleLabel.getTextSize().getHeight() + 2);
        }
        if(listBounds.getHeight() > upArrow.getCanvasHeight()) {
            // Centres the arrows in the list's height. For example, list 40, arrow 16
            // gives (40 - 16) / 2 = 12 pixels further down.
            int i = (listBounds.getHeight() - upArrow.getCanvasHeight()) / 2;
            upArrowBounds.translateY(i);
            downArrowBounds.translateY(i);
        }
        // a closed popup list shows its entry between the two arrows
        if(item.choiceType == 4 && !item.editing) {
            listBounds.translateX(upArrow.getCanvasWidth() + 2);
            // The down arrow goes right of the entry: upWidth + 2 + entryWidth + 2, which matches
            // the 4 pixels of gaps that onAction reserves.
            downArrowBounds.translateX(upArrow.getCanvasWidth() + 2 + entryList.getSize().getWidth() + 2);
        }
        titleLabel.setRect(titleBounds);
        entryList.setBounds(listBounds);
        upArrowItem.setBounds(upArrowBounds);
        downArrowItem.setBounds(downArrowBounds);
    }

    @Override
    public void renderContent(Container hGdi, Rect paintRect, Rect paintLimits) {
        Rect visibleRect = new Rect(paintRect);
        visibleRect.intersectWith(paintLimits);
        // The face is always drawn first, clipped to the part of paintRect that lies inside
        // paintLimits; highlight and frame are drawn over it.
        contentRenderer.drawClipped(visibleRect, hGdi.getGraphics(), visibleRect.getPosition(), Point.ZERO, paintLimits, 0);
        ChoiceGroupItem item = (ChoiceGroupItem) getView().getData();
        // A focused closed popup gets a solid fill. Every other state draws a frame, whose style
        // depends on focus.
        if(item.choiceType == 4 && !item.editing) {
            if(isFocused())
                hGdi.getGraphics().fill(Skin.colorKateText, paintRect, paintLimits, 0);
        } else if(isFocused()) {
            Rect selectedBounds = new Rect(paintRect);
            drawTiles(selectedBounds, selectedIcon, hGdi);
        } else {
            Rect unselectedBounds = new Rect(paintRect);
            drawTiles(unselectedBounds, unselectedIcon, hGdi);
        }
        if(!titleLabel.getText().equals("")) {
            titleLabel.setSelected(false);
        }

        if(item.choiceType == 4 && !item.editing && isFocused()) {
            // Ends as the last selected row, or -1 if none is selected. -1 also disables the up
            // arrow, because the test is selected <= 0.
            int selected = -1;
            for(int i = 0; i < item.choices.size(); i++) {
                ChoiceElement choice = (ChoiceElement) item.choices.elementAt(i);
                if (choice.selected)
                    selected = i;
            }
            upArrowItem.setImage(selected <= 0 ? upArrowDisabled : upArrow);
            // With 3 choices and row 2 selected, up stays enabled and down becomes disabled.
            downArrowItem.setImage(selected == item.choices.size() - 1 ? downArrowDisabled : downArrow);
            upArrowItem.setSelected(false);
            downArrowItem.setSelected(false);
            if(selected < 0)
                showBorders = false;
            // The hint frame is drawn around the list's on-screen bounds, so entryList must
            // already be laid out and placed by paintItem.
            Rect hintRect = new Rect(entryList.getScreenBounds());
            drawTiles(hintRect, hintIcon, hGdi);
        }
        entryList.setSelected(false);
    }

    @Override
    protected void onSelectValue(Object value) {
        // Any event clears the pending-action flag and does nothing else.
        pending = false;
    }

    @Override
    public void startAction(int hintRect, int contentHeight) {
        ChoiceGroupItem item = (ChoiceGroupItem) getView().getData();
        // The item takes the width offered: the layout of the form places it by these widths.
        item.prefWidth = hintRect;
        item.minWidth = hintRect;
        // For a closed popup, both arrow widths and two 2-pixel gaps come off the width. Width 200
        // with 12-pixel arrows gives 200 - 10 - 24 - 4 = 162.
        int listWidth = item.choiceType == 4 && !item.editing ? hintRect - 10 - upArrow.getCanvasWidth() - downArrow.getCanvasWidth() - 4 : hintRect - 10;
        titleLabel.setText(item.label == null ? "" : item.label + ":");
        int i;
        i = titleLabel.getTextSize().getHeight() + 2;
        // A closed popup is at least as tall as its arrows plus 2, even if its rows measure
        // shorter.
        contentHeight = item.choiceType == 4 && !item.editing ? upArrow.getCanvasHeight() + 2 : 0;
        // layoutEntries also sets the list's own bounds, which paintItem later reads back through
        // entryList.getSize().
        int layoutHeight = entryList.layoutEntries(listWidth).getHeight();
        if(contentHeight > layoutHeight)
            layoutHeight = contentHeight;
        // Height = 10 for the insets + title height + 2 + rows. For example, title 12 and rows 30
        // give 10 + 14 + 30 = 54.
        contentHeight = 10 + (i + layoutHeight);
        item.height = contentHeight;
        if(item.minHeight < contentHeight)
            item.minHeight = contentHeight;
        // With keepMinHeight set, minHeight only grows; otherwise it tracks the latest height.
        item.minHeight = item.keepMinHeight ? item.minHeight : item.height;
    }

    @Override
    public int measureHeight(int availableWidth) {
        // Returns the height cached by the last onAction; availableWidth is ignored, so onAction
        // must run first.
        ChoiceGroupItem item = (ChoiceGroupItem) getView().getData();
        return item.height;
    }

    @Override
    protected void onViewAttached(AppEvent resId) {

    }

    @Override
    protected Widget[] createSprites() {
        // createDrawables must run before onAction, paintItem or paint, since they all dereference
        // these widgets.
        titleLabel = new TextWidget(this, null, emptyBounds, "", 1, 0, new ColorValue(255, 50, 50, 50), defaultFont);
        titleLabel.setFont(R2d.getDefaultFont());
        ChoiceGroupItem item = (ChoiceGroupItem) getView().getData();
        entryList = new ListContainer(this, null, new Point(0, 0), new Size(0, 0), item);
        upArrowItem = new IconWidget(this, null, emptyBounds, null, upArrow, Point.ZERO);
        downArrowItem = new IconWidget(this, null, emptyBounds, null, downArrow, Point.ZERO);
        return new Widget[]{titleLabel, entryList, upArrowItem, downArrowItem};
    }


    @Override
    public boolean measure(int keyCode, int flag, int action, int[] screenRgn) {
        // The list always sees the key first. It fills screenRgn with the focused row's bounds,
        // relative to the list, as x, y, width, height.
        boolean result = entryList.handleKey(keyCode, screenRgn);
        ChoiceGroupItem item = (ChoiceGroupItem) getView().getData();

        if(item.choiceType == 4 && !item.editing) {
            // A closed popup reports the item's own bounds instead of a row.
            fillBounds(screenRgn);
        } else {
            int deltaY = entryList.getScreenPosition().getY() - item.offsetY;
            int deltaX = entryList.getScreenPosition().getX() - item.offsetX;
            // On the top row with a title, y is first lowered and height raised by deltaY; adding
            // deltaY back leaves y at 0. With deltaY 14 and row height 20 the region becomes y 0,
            // height 34, so the title scrolls into view.
            if(screenRgn[1] == 0 && !titleLabel.getText().equals("")) {
                screenRgn[1] -= deltaY;
                screenRgn[3] += deltaY;
            }
            screenRgn[1] += deltaY;
            screenRgn[0] += deltaX;
        }
        return result;
    }

    @Override
    public void onClear() {
        entryList.resetEngagement();
    }

    @Override
    protected AppEvent[] getSubItems() {
        // Non-popup lists always offer Select. Popup lists offer Edit when closed and Cancel plus
        // Confirm while editing.
        AppEvent buttons[] = browseButtons;
        ChoiceGroupItem item = (ChoiceGroupItem)getView().getData();
        if(item.choiceType == 4)
            buttons = item.editing ? editingButtons : readyButtons;
        return buttons;
    }

    @Override
    protected boolean acceptsCommand(AppEvent resId) {
        boolean isConsumed = false;
        // Select applies the choice but still reports the event as not consumed; only the three
        // edit events return true.
        if(resId == selectButton)
            applySelection();
        else
        if(resId == editButton) {
            beginEdit();
            isConsumed = true;
        } else
        if(resId == cancelButton) {
            cancelEdit();
            isConsumed = true;
        } else
        if(resId == confirmButton) {
            commitEdit();
            isConsumed = true;
        }
        return isConsumed;
    }

    protected void applySelection() {
        // Notifies only when invokeSelect reports that a selection actually changed.
        if(entryList.invokeSelect()) {
            updateSelection();
            fireStateChanged();
        }
    }


    protected void beginEdit() {
        ChoiceGroupItem item = (ChoiceGroupItem)getView().getData();
        savedIndex = item.renderState.getFocusIndex();
        // Setting editing before the next layout switches ListContainer from one overlaid entry to
        // a stacked, full-width list.
        item.editing = true;
        item.renderState.setLabel(item.label == null ? "" : item.label);
        entryList.onEditStart();
        resetSelection();
        closeDrawables();
    }

    protected void cancelEdit() {
        ChoiceGroupItem item = (ChoiceGroupItem)getView().getData();
        item.editing = false;
        item.renderState.setLabel((String)null);
        // Makes the row under the cursor the only selected one and notifies only if that altered
        // the selection.
        if(entryList.syncSelection())
            fireStateChanged();
        // As in commitEdit, the peer is then re-attached and given savedIndex back, and the
        // drawables close.
        pending = false;
        item.renderState.showItem(this, false);
        item.renderState.focusItem(savedIndex);
        closeDrawables();
    }

    protected void commitEdit() {
        ChoiceGroupItem item = (ChoiceGroupItem)getView().getData();
        item.editing = false;
        item.renderState.setLabel((String)null);
        // Unlike cancelEdit, the stored selections are kept; only row styles are cleared and the
        // cursor moves to the selected row.
        entryList.resetIcons();
        pending = false;
        item.renderState.showItem(this, false);
        item.renderState.focusItem(savedIndex);
        item.item.notifyStateChanged();
        closeDrawables();
    }

    @Override
    public void onPointerTap(Point posScreen) {
        ChoiceGroupItem item = (ChoiceGroupItem)getView().getData();
        if(item.choiceType == 4) {
            if(item.editing) {
                // In an open popup, a tap moves the cursor to the tapped row and closes through
                // cancelEdit, whose syncSelection makes that row selected.
                entryList.selectAt(toLocal(posScreen));
                cancelEdit();
            } else
            if(entryList.getBounds().contains(posScreen) && !fireCommand())
                beginEdit();
        } else {
            // Outside popups, a press inside the rows moves the cursor (and may select);
            // fireCommand runs on every press, even outside the rows.
            if(entryList.getBounds().contains(posScreen))
                entryList.selectAt(toLocal(posScreen));
            fireCommand();
        }
    }

    @Override
    public void onPointerDragged(Point posScreen, boolean isOutget) {
        ChoiceGroupItem item = (ChoiceGroupItem)getView().getData();
        if(item.choiceType == 4) {
            if(item.editing) {
                entryList.focusAt(toLocal(posScreen));
            } else
            if(entryList.getBounds().isRightOf(posScreen) && !isOutget) {
                entryList.moveDown();
                updateSelection();
            } else
            if(entryList.getBounds().isLeftOf(posScreen) && !isOutget) {
                entryList.updateScreenRect();
                updateSelection();
            }
        } else
        if(entryList.getBounds().contains(posScreen))
            entryList.focusAt(toLocal(posScreen));
    }

    @Override
    public void onPointerPressed(Point posScreen, boolean isActive) {
        ChoiceGroupItem item = (ChoiceGroupItem)getView().getData();
        // A closed popup ignores hover; its rows overlap and are not hit-tested.
        if(item.choiceType == 4) {
            if(item.editing)
                entryList.hoverAt(toLocal(posScreen));
        } else
        if(entryList.getBounds().contains(posScreen))
            entryList.hoverAt(toLocal(posScreen));
    }

    @Override
    public void onSelect() {
        ChoiceGroupItem item = (ChoiceGroupItem)getView().getData();
        if(item.choiceType == 4) {
            if(item.editing)
                cancelEdit();
            else
                beginEdit();
        } else {
            // Enter applies the cursor row for non-popup lists; for popups it toggles between
            // opening and cancelling the edit.
            applySelection();
        }
    }

    private Point toLocal(Point screenPos) {
        Point local = new Point(screenPos);
        // Converts a screen point into list-local coordinates, as selectAt, focusAt and hoverAt
        // expect.
        local.translate(-entryList.getScreenPosition().getX(), -entryList.getScreenPosition().getY());
        return local;
    }
}
