/*
 * Mirrors a call line onto whichever sidecar module holds it, sending only what changed.
 * activeLine, set by SidecarDualListener, gates all output. The last* fields cache what was sent,
 * so onRefresh resends text only when it differs, and resends image and LED only when the state,
 * digit count or line type changes. The local display hooks are empty.
 */
package cip.callui.line;

import cip.app.AppEvent;
import cip.callagent.CallState;
import cip.cfg.KeyMap;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;

public final class SidecarDualModel extends CallLineView {
    static final int baseIndex = KeyMap.getDualBaseIndex();

    private BooleanProperty onlineOne;

    private BooleanProperty onlineTwo;

    int lineOneCount;

    int lineTwoCount;

    int position;

    /**
     * Caches of the last text, state, digit count and line type sent; the listener resets them to
     * "" and -1 when the active module goes offline.
     */
    String lastNumber = "";

    int lastMode = -1;

    int lastState = -1;

    int lastCount = -1;

    /**
     * 0 when no online module holds this line; otherwise 1 or 2 for the module that does.
     */
    int activeLine = 0;

    final cip.sidecar.SidecarController sidecarService;

    private IPropertyListener onlineListener = new SidecarDualListener(this);

    public SidecarDualModel(AppEvent event, AppEvent second, int position) {
        super(event, second, position);
        sidecarService = (cip.sidecar.SidecarController) cip.system.SystemManager.getModuleForClass(
                cip.sidecar.SidecarController.class).getInterface(cip.sidecar.SidecarController.class);
        this.position = position;

        this.onlineOne = (BooleanProperty) cip.system.SystemManager.getPropertyManager().getProperty(
                "device.settings.sidecar.online.1");
        this.onlineOne.addListener(onlineListener);
        // If a module is already online, its property is asked to notify listeners, so the new
        // listener can set the counts and activeLine without waiting for a change.
        if (onlineOne.getValue()) {
            onlineOne.commitPropertyAndNotify();
        }
        this.onlineTwo = (BooleanProperty) cip.system.SystemManager.getPropertyManager().getProperty(
                "device.settings.sidecar.online.2");
        this.onlineTwo.addListener(onlineListener);
        if (onlineTwo.getValue()) {
            onlineTwo.commitPropertyAndNotify();
        }

    }

    @Override
    protected void onRefresh() {
        if (activeLine == 0)
            return;

        // Empty text sends the name text with both flags true, otherwise the text with both false;
        // either goes out only when it differs from lastNumber, so two refreshes with the same
        // text send it once.
        if (getText().equals("")) {
            if (!lastNumber.equals(getNameText())) {
                lastNumber = getNameText();
                sidecarService.setModuleInfo(getLineNumber() + 1, lastNumber, true, true, isAlerting());
            }
        } else {
            if (!lastNumber.equals(getText())) {
                lastNumber = getText();
                sidecarService.setModuleInfo(getLineNumber() + 1, lastNumber, false, false, isAlerting());
            }
        }

        // Image and LED are resent together when any of the three cached values differs, and all
        // three are updated first.
        if (lastMode != getState2() || lastCount != getDigitCount() || lastState != lineType) {
            lastMode = getState2();
            lastCount = getDigitCount();
            lastState = lineType;
            sidecarService.setModuleImage(getLineNumber() + 1, CallState.fromCode(lastMode), lastCount, lastState);
            updateLedForState(lastMode);
        }
    }

    @Override
    protected void onRecordChanged() {}

    @Override
    public void disableDisplay() {}

    @Override
    public void enableDisplay() {}

    /**
     * Empty and final, so super.onStart is not called.
     */
    @Override
    protected final void onStart() {}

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
