/*
 * A component view that is retained and not removable. When it comes to the foreground it sets the
 * help indexes of the previous and next navigation features, and it re-sends one model event to
 * its model under another id. Keypad events reach it only while the dial input mode property is in
 * dial mode. onReady and onHide are empty hooks that subclasses can fill; they run after the
 * foreground and background handling.
 */
package cip.callui.line;

import cip.app.ContextSettings;
import cip.app.NavigationFeatures;
import callui.InputModeProperty;
import cip.comp.ComponentBinding;
import cip.comp.ComponentView;
import cip.system.SystemManager;

public class DialInputModel extends ComponentView {
    protected final boolean isRootModel() {
        return true;
    }

    @Override
    protected final boolean isRetained() {
        return true;
    }

    protected final boolean isRemovable() {
        return false;
    }

    protected final void onDetach() {}

    private InputModeProperty inputModeProperty;

    public DialInputModel(ComponentBinding controller) {
        super(controller);

        // The property is looked up once; isReceivingKeypadEvents asks it for the current mode on
        // each call.
        inputModeProperty = (InputModeProperty)
                            SystemManager.getPropertyManager().getProperty(
                                    "device.system.modules.callui.dialinputmode");

    }

    @Override
    protected final void onInitialize() {}

    @Override
    public void onRefresh() {}

    @Override
    protected final void onForeground() {
        // Help indexes are set after super.onForeground(), and then the onReady hook runs.
        super.onForeground();

        getApplicationProxy().getNavigationFeature(NavigationFeatures.PREVIOUS).setHelpIndex(getHelpIndex(NavigationFeatures.PREVIOUS));
        getApplicationProxy().getNavigationFeature(NavigationFeatures.NEXT).setHelpIndex(getHelpIndex(NavigationFeatures.NEXT));

        // Runs last, so the hook sees the help indexes already set.
        onReady();
    }

    @Override
    protected final void onBackground() {
        super.onBackground();

        onHide();
    }

    @Override
    protected final void onModelEvent(int srcId, Object msg, Object extras) {
        switch (srcId) {

            // Only this source id is handled, and its extras are passed on unchanged;
            // LineModel.onResult handles the same outgoing id. Any other id is dropped.
            case 3145762:
                notifyModel(3145763, extras);
                break;
        }
    }

    protected void onReady() {}

    protected void onHide() {}

    protected int getHelpIndex(NavigationFeatures feature) {
        // Any feature other than PREVIOUS gets the NEXT index.
        return feature.equals(NavigationFeatures.PREVIOUS) ? 8084 : 8085;
    }

    public ContextSettings getContextSettings() {
        return model;
    }

    @Override
    public boolean isReceivingKeypadEvents() {
        return inputModeProperty.isDialMode();
    }


}
