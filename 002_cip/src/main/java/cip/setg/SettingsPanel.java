package cip.setg;

import cip.comp.ComponentView;
import cip.comp.ComponentBinding;
/**
 * View panel used by the settings menus.
 */
public class SettingsPanel extends ComponentView {
    /** Constructor */
    public SettingsPanel(ComponentBinding parent) {
        super(parent);
        setDisposeAll(false);
    }

    /**
     * Overridden so that the settings panel shows no title.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Called to initialise the panel.
     */
    @Override
    protected void onInitialize() {
    }

}
