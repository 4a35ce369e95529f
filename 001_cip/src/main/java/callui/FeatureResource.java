/*
 * Resource that holds a FeatureButtons handler and its own copy of feature codes; each dispatch
 * method forwards to the handler and passes this resource along.
 */
package callui;

import cip.app.AppEvent;
import cip.app.ContextSettings;
import cip.callui.line.FeatureButtons;
import cip.system.Resource2;

public final class FeatureResource extends Resource2 {
    // Fields
    private final FeatureButtons handler;
    private final int[] codes;

    // Create: Stores the handler and a copy of the code array
    public FeatureResource(String id, boolean local, FeatureButtons handler, int[] codes) {
        super(id, local);
        this.handler = handler;
        // The copy keeps later edits of the caller's array out of the stored codes; a null array
        // throws NullPointerException here.
        this.codes = new int[codes.length];
        System.arraycopy(codes, 0, this.codes, 0, codes.length);
    }

    // Dispatch: Forward the stored codes to the handler
    public void dispatch(ContextSettings context) {
        handler.updateHelpIndexes(context, this, this.codes);
    }

    // Dispatch: Forward the given codes to the handler
    public void dispatchWithCodes(ContextSettings context, int[] overrideCodes) {
        // The given array is passed on uncopied, and the stored codes stay unchanged.
        handler.updateHelpIndexes(context, this, overrideCodes);
    }

    // Dispatch: Forward the event to the handler
    public void dispatchView(AppEvent eventData) {
        handler.onResourceChanged(eventData, this);
    }

    // Notify handler
    public void fire() {
        handler.clearListener(this);
    }
}
