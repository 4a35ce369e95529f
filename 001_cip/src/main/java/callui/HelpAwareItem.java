/*
 * Component context that, when invoked with a key it wants, shows help for its AppEvent payload if
 * a help manager exists and is enabled, and otherwise uses the base invocation.
 */
package callui;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.system.SystemManager;

public class HelpAwareItem extends AppDescriptor {
    // Create: Stores initial label, typing mask and payload; always passes enabled as true
    public HelpAwareItem(String label, boolean enabled, int allowedInputTypes, Object payload) {
        super(label, true, allowedInputTypes, payload);
    }

    // Invoke: Shows help when the help manager is enabled, else default
    @Override
    public void performAction(int keyCode) {
        // Unwanted keys return before any help check; the help path casts getData to AppEvent.
        if (!this.wantsInvocation(keyCode)) return;
        if (SystemManager.getHelpManager() != null) {
            if (SystemManager.getHelpManager().isEnabled()) {
                ((AppEvent)this.getData()).setHelpIndex(this.getHelpIndex());
                ((AppEvent)this.getData()).showHelp();
            } else {
                super.performAction(keyCode);
            }
        } else {
            super.performAction(keyCode);
        }
    }
}
