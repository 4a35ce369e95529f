/*
 * A selectable, focusable component view that does nothing on refresh or initialize.
 */
package calls.dir;

import callui.InputModeProperty;
import cip.comp.ComponentBinding;
import cip.comp.ComponentView;
import cip.system.SystemManager;

public final class DialInputModeScreen  extends ComponentView {

	public DialInputModeScreen(final ComponentBinding context) {
        super(context);
    }

    public boolean isSelectable() {
		return true;
	}
    public boolean isFocusable() {
        return true;
    }
	@Override
	public void onRefresh() {	
        // No actions to perform
	}
	
	@Override
	protected void onInitialize() {
        // No actions to perform
	}

	public boolean isAlphaMode() {
		// Read on each call, so the result follows the current property; the cast needs the
		// property manager to return an InputModeProperty for this key.
		final InputModeProperty imp = (InputModeProperty)SystemManager.getPropertyManager().getProperty("device.system.modules.callui.dialinputmode");
		return imp.isAlphaMode();
	}
}
