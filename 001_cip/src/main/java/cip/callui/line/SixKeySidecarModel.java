/*
 * Mirrors one line key onto a sidecar module, with slot ranges measured from
 * KeyMap.getBaseSlots(). onRefresh writes the text and indicator value 6 to slot getIndex() + 1
 * without calling super, and onRecordChanged is empty, so LineDisplayModel's graphics widget is
 * never created and its stop code finds it null. The listener on both online properties is added
 * in the constructor and removed in onStop.
 */
package cip.callui.line;

import cip.app.AppEvent;
import cip.cfg.KeyMap;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;

final class SixKeySidecarModel extends LineDisplayModel {
    /**
     * An instance field read at construction, unlike the static base index of the nine-key and
     * dual models.
     */
    final int baseIndex = KeyMap.getBaseSlots();

    private BooleanProperty onlineOne;

    private BooleanProperty onlineTwo;

    /**
     * Filled by the listener when each module comes online; 0 before then.
     */
    int lineOneCount;

    int lineTwoCount;

    int position;

    final cip.sidecar.SidecarController sidecarService;

    private IPropertyListener onlineListener = new SixKeySidecarListener(this);

    SixKeySidecarModel(AppEvent event, int position) {
        super(event, position);
        sidecarService = (cip.sidecar.SidecarController) cip.system.SystemManager.getModuleForClass(
                cip.sidecar.SidecarController.class).getInterface(cip.sidecar.SidecarController.class);
        this.position = position;

        this.onlineOne = (BooleanProperty) cip.system.SystemManager.getPropertyManager().getProperty(
                "device.settings.sidecar.online.1");
        this.onlineOne.addListener(onlineListener);

        this.onlineTwo = (BooleanProperty) cip.system.SystemManager.getPropertyManager().getProperty(
                "device.settings.sidecar.online.2");
        this.onlineTwo.addListener(onlineListener);
    }

    @Override
    protected void onRefresh() {
        sidecarService.setModuleInfo(getIndex() + 1, getText(), false, false, false);
        sidecarService.setIndicator(getIndex() + 1, 6);
    }

    @Override
    protected void onRecordChanged() {}

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (onlineOne != null) {
            onlineOne.removeListener(onlineListener);
        }
        if (onlineTwo != null) {
            onlineTwo.removeListener(onlineListener);
        }
    }
}
