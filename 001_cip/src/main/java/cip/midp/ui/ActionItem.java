package cip.midp.ui;

import cip.app.AppEvent;

/**
 * Page model of a MIDP Canvas: a page without rows whose soft keys are the Canvas's Commands. The
 * Canvas paints and takes keys through its view (PointerCanvas, KeyActionDispatcher).
 */
public class ActionItem extends OptionForm {
    CanvasData itemData;

    /**
     * The event data must be CanvasData or the cast fails here.
     */
    public ActionItem(String message, AppEvent e) {
        super(message, e);
        itemData = (CanvasData) e.getData();
    }

    /** Only the MIDP commands and the title. */
    @Override
    public void setupCommands() {
        setCommands(null, itemData.title, null);
    }

    /** The navigation keys go to the Canvas, as its other keys. */
    @Override
    public void setValue(AppEvent event, int value) {
        handleEvent(event, value);
    }

    /** A Canvas has no rows to release. */
    @Override
    protected void onReset() {
    }
}
