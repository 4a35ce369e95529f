package cip.midp.ui;

import cip.app.AppEvent;
import cip.app.KeyCommand;
import cip.comp.ComponentNode;
import cip.comp.KeyInputComponent;

/**
 * Turns key events into numeric key codes for the canvas listener.
 */
public class KeyActionDispatcher extends KeyInputComponent {
    private final CanvasAccessor listener;

    public KeyActionDispatcher(ComponentNode parent,
                               CanvasAccessor listener) {
        super(parent);
        this.listener = listener;
    }

    @Override
    protected void onInitialize() {
    }

    @Override
    protected void onRelease() {
    }

    @Override
    protected void dispatchPressed(AppEvent e,
                                   int downEvent) {
        // The event must be a KeyCommand. Pressed events map from its keys, released ones from the
        // event itself.
        int keyCode = KeyMapper.keyCodeFromKeys(
                ((KeyCommand) e).getKeys());
        // Code 0 means no mapping, and the event is dropped. Event kinds 2, 4 and 8 mean pressed,
        // repeated and released, and any other kind is ignored.
        if (keyCode != 0) {
            if (downEvent == 2) {
                listener.keyPressed(keyCode);
            } else if (downEvent == 4) {
                listener.keyRepeated(keyCode);
            } else if (downEvent == 8) {
                listener.keyReleased(keyCode);
            }
        }
    }

    @Override
    protected void dispatchReleased(AppEvent e,
                                    int upEvent) {
        int keyCode =
                KeyMapper.keyCodeFromEvent(e);
        if (keyCode != 0) {
            if (upEvent == 2) {
                listener.keyPressed(keyCode);
            } else if (upEvent == 4) {
                listener.keyRepeated(keyCode);
            } else if (upEvent == 8) {
                listener.keyReleased(keyCode);
            }
        }
    }
}
