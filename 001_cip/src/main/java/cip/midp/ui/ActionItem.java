package cip.midp.ui;

import cip.app.AppEvent;

/**
 * An action item
 */
public class ActionItem extends ItemPeer {
    CanvasData itemData;

    /**
     * The event data must be CanvasData or the cast fails here.
     */
    public ActionItem(String message, AppEvent e) {
        super(message, e);
        itemData = (CanvasData) e.getData();
    }

    @Override
    public void executeAction() {
        // Fires the command kept from construction.
        dispatchAction(null, itemData.command, null);
    }

    @Override
    protected void onAttach() {
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onShow() {
    }
}
