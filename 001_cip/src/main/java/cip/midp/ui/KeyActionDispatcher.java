package cip.midp.ui;

import cip.app.AppEvent;
import cip.comp.ComponentBinding;
import cip.comp.ComponentView;

/**
 * View of a MIDP Canvas page: turns key events into MIDP key codes for the canvas.
 * dispatchPressed handles keypad events (the KeyEvent of a KeyFeature/KeyEventAlert),
 * dispatchReleased handles navigation events (SoftKeyAlert). The kind is 2 (pressed),
 * 4 (repeated) or 8 (released); other kinds and unmapped keys are dropped.
 */
public class KeyActionDispatcher extends ComponentView {
    private final CanvasAccessor listener;

    public KeyActionDispatcher(ComponentBinding parent,
                               CanvasAccessor listener) {
        super(parent);
        this.listener = listener;
    }

    @Override
    protected void onInitialize() {
    }

    @Override
    public void onRefresh() {
    }

    /** A keypad event: the key is taken from the event. */
    public void dispatchPressed(AppEvent e, int downEvent) {
        dispatch(KeyMapper.keyCodeOf(e), downEvent);
    }

    /** A navigation event. */
    public void dispatchReleased(AppEvent e, int upEvent) {
        dispatch(KeyMapper.navCodeOf(e), upEvent);
    }

    private void dispatch(int keyCode, int kind) {
        // Code 0 means no mapping, and the event is dropped.
        if (keyCode != 0) {
            if (kind == 2) {
                listener.keyPressed(keyCode);
            } else if (kind == 4) {
                listener.keyRepeated(keyCode);
            } else if (kind == 8) {
                listener.keyReleased(keyCode);
            }
        }
    }
}
