/*
 * Lays out, paints and navigates the rows of one ChoiceGroupItem for its ListEditorItem.
 * layoutEntries creates a ChoiceView per choice on first use and either stacks the views
 * vertically or, for a closed popup, overlays them at one spot. selectedIndex is a cursor kept
 * apart from each choice's selected flag. Keys, taps and hovers move the cursor, and invokeSelect,
 * syncSelection, moveDown and updateScreenRect copy it into the flags. handleKey also writes the
 * cursor row's bounds into a four-int array the editor uses to scroll.
 */
package cip.midp.ui;

import cip.g3.display.Container;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Size;
import cip.g3.display.Skin;
import cip.g3.display.Widget;
import cip.logger.LogLevel;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class ListContainer extends Widget {
    ChoiceGroupItem data;
    ListEditorItem editor;
    /**
     * Row cursor; it does not itself mark a choice selected.
     */
    private int selectedIndex = 0;
    /**
     * False until the first directional or 0 key, which decides where the cursor first lands;
     * onLayout clears it through resetEngagement.
     */
    private boolean engaged = false;

    public ListContainer(ListEditorItem owner, Container ipeer, Point ibounds, Size ioffset, ChoiceGroupItem itransform) {
        super(owner, ipeer, ibounds, ioffset);
        editor = owner;
        data = itransform;
    }

    public Size layoutEntries(int availableWidth) {
        int entryHeight = 0;
        int entryWidth = 0;

        for(int j = 0; j < data.choices.size(); j++) {
            ChoiceElement choice = (ChoiceElement) data.choices.elementAt(j);
            // Views are built once per choice; later calls only re-measure and re-offset the
            // existing view.
            if(choice.view == null) {
                choice.view = new ChoiceView(context, parent, bounds, choice);
                choice.view.setContentRect(contentRect);
                applyListStyle(choice);
            }

            Size listHeight = choice.view.measure(availableWidth);
            // Each view's top in the list is the sum of the heights before it. A closed popup
            // resets it to 0 below, so all entries overlap.
            choice.view.getBounds().setY(entryHeight);
            if(listHeight.getWidth() > entryWidth)
                entryWidth = listHeight.getWidth();
            if(data.choiceType == 4 && !data.editing) {
                if(listHeight.getHeight() > entryHeight)
                    entryHeight = listHeight.getHeight();
                choice.view.getBounds().setY(0);
            } else {
                // Stacked rows with heights 10, 12 and 10 give 32; a closed popup would take the
                // largest, 12.
                entryHeight += listHeight.getHeight();
            }
        }
        if(data.choiceType != 4 || data.editing)
            entryWidth = availableWidth;
        setBounds(new Rect(0, 0, entryWidth, entryHeight));
        return new Size(entryWidth, entryHeight);
    }

    void selectAt(Point pos) {
        for(int i = 0; i < data.choices.size(); i++) {
            ChoiceElement choice = (ChoiceElement) data.choices.elementAt(i);
            Rect boxRect = new Rect(choice.view.getBounds());
            // Only a strip as wide as indicatorWidth at the left of each row counts as a hit. The
            // first row whose strip contains the point wins.
            boxRect.setWidth(data.indicatorWidth);
            if(boxRect.contains(pos)) {
                selectedIndex = i;
                Rect hitRect = new Rect(choice.view.getHitBounds());
                editor.closeDrawables();
                // The cursor always moves; the choice changes only if the point also falls inside
                // the view's hit bounds.
                if(hitRect.contains(pos))
                    invokeSelect();
                editor.updateSelection();
                return;
            }
        }
    }

    void focusAt(Point pos) {
        for(int i = 0; i < data.choices.size(); i++) {
            ChoiceElement choice = (ChoiceElement) data.choices.elementAt(i);
            Rect boxRect = new Rect(choice.view.getBounds());
            boxRect.setWidth(data.indicatorWidth);
            if(boxRect.contains(pos)) {
                selectedIndex = i;
                new Rect(choice.view.getHitBounds());
                editor.closeDrawables();
                editor.updateSelection();
                return;
            }
        }

    }

    void hoverAt(Point fscreenPos) {
        focusAt(fscreenPos);
    }

    private void applyListStyle(ChoiceElement c) {
        switch(data.choiceType) {
            case 1:
                // Type 1 uses radio images and type 2 check images, chosen from each choice's
                // selected flag; type 4 rows have no style.
                c.style = c.selected ? Skin.radioOnImage : Skin.radioOffImage;
                break;
            case 2:
                c.style = c.selected ? Skin.checkedImage : Skin.uncheckedImage;
                break;
            case 4:
                c.style = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void setSelected(boolean update) {
        // Does nothing until the container has a parent to draw into.
        if(parent == null)
            return;
        if(isVisible()) {
            draw();
            for(int i = 0; i < data.choices.size(); i++) {
                ChoiceElement choice = (ChoiceElement) data.choices.elementAt(i);
                // A closed popup paints only its selected choices.
                if(data.choiceType == 4 && !data.editing && !choice.selected)
                    continue;
                ChoiceView iview = choice.view;
                iview.setOffset(getScreenBounds().getPosition());
                Rect kscreenPos = iview.getScreenBounds();
                // The row rectangle is widened to the full container width so the highlight spans
                // the row.
                kscreenPos.setWidth(getSize().getWidth());
                // The cursor row is highlighted only while the editor has focus, and never in a
                // closed popup.
                if(i == selectedIndex && editor.hasFocus() && (data.choiceType != 4 || data.editing)) {
                    parent.getGraphics().fill(Skin.colorKateText, kscreenPos, 0);
                }
                iview.setParent(parent);
                iview.revalidate();
                // Row numbers are 1-based and reassigned on every paint.
                choice.index = i + 1;
                applyListStyle(choice);
                iview.setSelected(true);
            }

        }
        if(update)
            getParent().invalidate(bounds, offset);
    }

    @Override
    public void redraw() {
        setSelected(true);
    }

    @Override
    public void setBounds(Rect ibounds) {
        // Only stores the rectangle; layoutEntries relies on it to record the measured size.
        bounds = ibounds;
    }

    void updateScreenRect() {
        // Steps back one choice and makes it the only selected one; at row 0 nothing happens.
        if(selectedIndex > 0) {
            selectedIndex--;
            selectIndex(selectedIndex);
        }
    }

    void moveDown() {
        // Mirrors updateScreenRect going forward; stops at the last choice.
        if(selectedIndex < data.choices.size() - 1) {
            selectedIndex++;
            selectIndex(selectedIndex);
        }
    }

    public boolean handleKey(int keyCode, int keyRect[]) {
        boolean canConsume = true;
        // An empty list that is not being edited declines every key and leaves keyRect untouched.
        if(data.choices.size() == 0 && !data.editing)
            return false;
        switch(keyCode) {
            case Canvas.UP:
                if(engaged) {
                    // Once engaged, a closed popup lets up and down pass out of the item. At the
                    // ends of other lists the key is consumed only while editing, so focus can
                    // leave a non-editing list.
                    if(data.choiceType == 4 && !data.editing) {
                        canConsume = false;
                        break;
                    }
                    if(selectedIndex > 0)
                        selectedIndex--;
                    else
                        canConsume = data.editing;
                } else {
                    canConsume = true;
                    // The first up engages the list and puts the cursor on the last row, or on a
                    // popup's first selected choice.
                    engaged = !engaged;
                    if(data.choiceType != 4)
                        selectedIndex = data.choices.size() - 1;
                    else
                        selectedIndex = getAlertEvent();
                }
                break;
            case Canvas.DOWN:
                if(engaged) {
                    if(data.choiceType == 4 && !data.editing) {
                        canConsume = false;
                        break;
                    }
                    if(selectedIndex < data.choices.size() - 1)
                        selectedIndex++;
                    else
                        canConsume = data.editing;
                } else {
                    canConsume = true;
                    engaged = !engaged;
                    if(data.choiceType != 4)
                        selectedIndex = 0;
                    else
                        selectedIndex = getAlertEvent();
                }
                break;
            case Canvas.LEFT:
                // Left and right change a closed popup's selection at once, with no Select step,
                // and are always consumed.
                if(data.choiceType == 4 && !data.editing && selectedIndex > 0) {
                    selectedIndex--;
                    selectIndex(selectedIndex);
                }
                engaged = true;
                canConsume = true;
                break;
            case Canvas.RIGHT:
                if(data.choiceType == 4 && !data.editing && selectedIndex < data.choices.size() - 1) {
                    selectedIndex++;
                    selectIndex(selectedIndex);
                }
                engaged = true;
                canConsume = true;
                break;
            case 0:
                // Key code 0 engages like down, placing the cursor on the first row or a popup's
                // selected choice, without moving an engaged cursor.
                if(!engaged) {
                    engaged = true;
                    if(data.choiceType != 4)
                        selectedIndex = 0;
                    else
                        selectedIndex = getAlertEvent();
                }
                break;
            default:
                break;
        }
        if(data.choices.size() == 0)
            return canConsume;
        ChoiceElement iAlert = (ChoiceElement) data.choices.elementAt(selectedIndex);
        // keyRect receives the cursor row's view bounds as x, y, width, height.
        copyBounds(iAlert.view.getBounds(), keyRect);
        return canConsume;
    }

    private int getAlertEvent() {
        // Index of the first selected choice, or 0 when none is selected.
        for(int i = 0; i < data.choices.size(); i++) {
            ChoiceElement choice = (ChoiceElement) data.choices.elementAt(i);
            if(choice.selected)
                return i;
        }

        return 0;
    }

    private void selectIndex(int index) {
        for(int i = 0; i < data.choices.size(); i++) {
            ChoiceElement choice = (ChoiceElement) data.choices.elementAt(i);
            // Leaves exactly one choice selected, the one at index.
            choice.selected = i == index;
        }

    }

    protected void resetEngagement() {
        engaged = false;
    }

    private void copyBounds(Rect rect, int[] bounds) {
        bounds[0] = rect.getX();
        bounds[1] = rect.getY();
        bounds[2] = rect.getWidth();
        bounds[3] = rect.getHeight();
    }

    public boolean invokeSelect() {
        boolean changed = false;
        switch(data.choiceType) {
            case 1:
                for(int i = 0; i < data.choices.size(); i++) {
                    // Type 1 is single-choice: the cursor row becomes the only selected one, and
                    // changed is true only if it was not already selected.
                    ChoiceElement choice = (ChoiceElement) data.choices.elementAt(i);
                    if(i == selectedIndex && !choice.selected)
                        changed = true;
                    choice.selected = i == selectedIndex;
                }

                if(changed)
                    redraw();
                break;
            case 2:
                ChoiceElement choice = (ChoiceElement) data.choices.elementAt(selectedIndex);
                // Type 2 toggles the cursor row, so every call counts as a change.
                choice.selected = !choice.selected;
                changed = true;
                redraw();
                break;
            default:
                // Other types change nothing and return false, with a warning when that level is
                // enabled.
                if(MidpLcduiLog.isLoggable(LogLevel.WARN)) {
                    MidpLcduiLog.debugInterface.debug(getClass().getName(), "?", "CGW::invokeSelect--(Cannot Handle ListType:" + data.choiceType + ")\n");
                }
                break;
        }
        return changed;
    }

    protected void onEditStart() {

    }

    protected boolean syncSelection() {
        boolean changed = false;
        // Same rule as invokeSelect for type 1, whatever the list type, but without redrawing.
        for(int i = 0; i < data.choices.size(); i++) {
            ChoiceElement c = (ChoiceElement) data.choices.elementAt(i);
            if(i == selectedIndex && !c.selected)
                changed = true;
            c.selected = i == selectedIndex;
        }

        return changed;
    }

    protected void resetIcons() {
        for(int i = 0; i < data.choices.size(); i++) {
            ChoiceElement c = (ChoiceElement) data.choices.elementAt(i);
            // Styles are cleared here and re-applied from the selected flags by applyListStyle on
            // the next paint.
            c.style = null;
            // With several selected choices, the cursor ends on the last one.
            if(c.selected)
                selectedIndex = i;
        }

    }

    @Override
    protected void onResize() {
        // Only views already created by layoutEntries get the new content rectangle.
        Vector choices = data.choices;

        for(int i = 0; i < choices.size(); i++) {
            ChoiceElement choice = (ChoiceElement) choices.elementAt(i);
            ChoiceView view = choice.view;
            if(view != null) {
                view.setContentRect(contentRect);
            }
        }
    }

    @Override
    public void dispose() {
        // Child views are disposed before the container's own disposal.
        for(int i = 0; i < data.choices.size(); i++) {
            ChoiceElement choice = (ChoiceElement) data.choices.elementAt(i);
            if(choice.view != null)
                choice.view.dispose();
        }
        super.dispose();
    }
}
