/*
 * A component that shows its text in a TextWidget and lights the lamp of the key that matches its
 * position through the InputManager. Each record change throws away the old widget and builds a
 * new one at the record's location. onRefresh copies the component's text into that widget, and
 * onStop hides and resets it. setIndex calls lightLamp for two particular values before passing
 * every value on to the base class.
 */
package cip.callui.line;

import cip.app.AppEvent;
import cip.cfg.KeyMap;
import cip.comp.ComponentBase;
import cip.comp.ViewState;
import cip.g3.display.Container;
import cip.g3.display.Point;
import cip.g3.display.R2d;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;
import cip.input.userio.InputManager;
import cip.system.SystemManager;

public class InputFieldModel extends ComponentBase {

    private final int fieldIndex;

    private TextWidget textWidget = null;

    protected final InputManager inputManager;

    public InputFieldModel(final AppEvent parent, final int index) {
        super(parent, "");

        // Stored one-based, so index 0 becomes key identity 1; getIndex subtracts the one again.
        fieldIndex = index + 1;

        inputManager = (InputManager) SystemManager.getModuleForClass(InputManager.class).
                       getInterface(InputManager.class);

    }

    @Override
    public void setIndex(int zIndex) {
        // The value 4 goes through the overridable dispatchDeleteKey, and the value 2 calls the
        // lamp directly; every value still reaches super.setIndex.
        if (zIndex == 4) {
            dispatchDeleteKey();
        } else
        if (zIndex == 2) {
            inputManager.lightLamp(3,
                                   KeyMap.identity(fieldIndex),
                                   2,
                                   2);
        }
        super.setIndex(zIndex);
    }//..setIndex

    @Override
    protected void onRefresh() {
        // Nothing is drawn until onRecordChanged has created a widget and the component has text.
        if (hasText() && textWidget != null) {
            textWidget.setText(getText());
            textWidget.addPadding(134217728);
            textWidget.refresh();
        }
    }//..onRefresh

    @Override
    protected void onRecordChanged() {
        ViewState record = getRecordRaw();
        Container parent = (Container) record.container;
        Point location = ((Rect) record.bounds).getLocation();
        // A new widget is built on each record change, at the record's location with the full
        // title bounds; the text starts at the left, as the line rows' text does (the line
        // window is narrower than those bounds).
        if (textWidget != null) {
            // The old widget is hidden and released before its replacement is built, so the
            // container holds only the latest widget of this component.
            textWidget.setHidden(true);
            textWidget.release();
        }
        textWidget = new TextWidget(this,
                                    parent,
                                    new Rect(Skin.fullTitleBounds, location),
                                    "",
                                    1,
                                    2,
                                    Skin.colorNormalText,
                                    Skin.overviewFont);
        // The new widget starts with empty text; onRefresh fills it in.
        textWidget.setRenderer(R2d.getDefault());
        textWidget.setScreenBuffer(Skin.screenBuffer);
    }//..onRecordChanged

    @Override
    protected void onViewAttached(AppEvent data) {}

    @Override
    public ViewState computeRecord() {
        return getRecord();
    }//..computeRecord

    @Override
    protected void onStart() {}

    @Override
    protected void onStop() {
        // Guards a stop that comes before the first record change. The widget is only hidden and
        // reset here, and it is released on the next record change.
        if (textWidget != null) {
            textWidget.setHidden(true);
            textWidget.reset();
        }
    }//..onStop

    public int getIndex() {
        return (fieldIndex - 1);
    }

    protected void dispatchDeleteKey() {
        inputManager.lightLamp(3,
                               KeyMap.identity(fieldIndex),
                               1,
                               2);
    }

}
