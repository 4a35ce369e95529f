package cip.setg;

import cip.comp.Panel;
import cip.comp.ParentView;

/**
 * View panel used by the settings menus.
 */
public class SettingsPanel extends Panel {
    /** Constructor */
    public SettingsPanel(ParentView parent) {
        super(parent);
        setDisposeAll(false);
    }

    /**
     * Overridden so that the settings panel shows no title.
     */
    @Override
    protected void applyTitle() {
    }

    /**
     * Called to initialise the panel.
     */
    @Override
    protected void onInitialize() {
    }

}
