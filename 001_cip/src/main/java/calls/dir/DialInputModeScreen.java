package calls.dir;

import callui.InputModeProperty;
import cip.comp.ComponentContext;
import cip.comp.ComponentScreen;
import cip.system.SystemManager;

/**
 * Input-mode screen that is always selectable and focusable.
 */
public final class DialInputModeScreen  extends ComponentScreen {

	public DialInputModeScreen(final ComponentContext context) {
        super(context);
    }

    @Override
    public boolean isSelectable() {
		return true;
	}
    @Override
    public boolean isFocusable() {
        return true;
    }
	@Override
	protected void onPrepare() {	
        // No actions to perform
	}
	
	@Override
	protected void onInitialize() {
        // No actions to perform
	}

	@Override
	public boolean isAlphaMode() {
		// Read on every call, not cached. The cast fails if the property is not an
		// InputModeProperty.
		final InputModeProperty imp = (InputModeProperty)SystemManager.getPropertyManager().getProperty("device.system.modules.callui.dialinputmode");
		return imp.isAlphaMode();
	}
}
