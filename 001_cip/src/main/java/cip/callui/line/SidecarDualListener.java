/*
 * Tracks which sidecar module, if any, holds a SidecarDualModel's line. When a module comes
 * online, it reads the line counts, and if the model's position lies in that module's slots, it
 * records the module in activeLine and refreshes. When the module in activeLine goes offline, it
 * resets the model's cached values and sets activeLine to 0, which stops onRefresh from sending.
 */
package cip.callui.line;

import callui.CallUiLog;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;

class SidecarDualListener implements IPropertyListener {
    final SidecarDualModel model;

    SidecarDualListener(SidecarDualModel model) {
        this.model = model;
    }

    @Override
    public void propertyChanged(Property property) {
        String propId = property.getName();

        if (propId.equals("device.settings.sidecar.online.1")) {
            boolean value = ((BooleanProperty) property).getValue();
            if (value) {
                try {
                    model.lineOneCount = ((IntegerProperty) cip.system.SystemManager.getPropertyManager().getProperty(
                            "device.settings.sidecar.addonmodule1.deviceline")).getValue();
                }
                catch (PropertyException e) {
                    if (CallUiLog.isLevelEnabled(LogLevel.INFO))
                        CallUiLog.loggerFactory.info(this.getClass().getName(), "?", e.getMessage());
                }

                // Refresh when baseIndex < position + 1 <= baseIndex + lineOneCount; e.g.
                // baseIndex 10 with 4 lines covers positions 10 to 13.
                if (model.position + 1 > SidecarDualModel.baseIndex
                        && model.position + 1 < SidecarDualModel.baseIndex + 1 + model.lineOneCount) {
                    model.activeLine = 1;
                    model.onRefresh();
                }
            } else if (!value && model.activeLine == 1) {
                model.lastNumber = "";
                model.lastMode = -1;
                model.lastState = -1;
                model.lastCount = -1;
                model.activeLine = 0;
            }
        } else if (propId.equals("device.settings.sidecar.online.2")) {
            boolean value = ((BooleanProperty) property).getValue();
            if (value) {
                try {
                    // Both counts are reread because module 2's range starts after module 1's
                    // lines; if the first read fails, the second is skipped and both keep their
                    // previous values.
                    model.lineOneCount = ((IntegerProperty) cip.system.SystemManager.getPropertyManager().getProperty(
                            "device.settings.sidecar.addonmodule1.deviceline")).getValue();
                    model.lineTwoCount = ((IntegerProperty) cip.system.SystemManager.getPropertyManager().getProperty(
                            "device.settings.sidecar.addonmodule2.deviceline")).getValue();
                }
                catch (PropertyException e) {
                    if (CallUiLog.isLevelEnabled(LogLevel.INFO))
                        CallUiLog.loggerFactory.info(this.getClass().getName(), "?", e.getMessage());
                }

                // e.g. baseIndex 10, 4 lines on module 1 and 3 on module 2 cover positions 14 to
                // 16.
                if (model.position + 1 > SidecarDualModel.baseIndex + model.lineOneCount
                        && model.position + 1 < SidecarDualModel.baseIndex + model.lineOneCount + model.lineTwoCount + 1) {
                    model.activeLine = 2;
                    model.onRefresh();
                }
            } else if (!value && model.activeLine == 2) {
                model.lastNumber = "";
                model.lastMode = -1;
                model.lastState = -1;
                model.lastCount = -1;
                model.activeLine = 0;
            }
        }
    }

    @Override
    public void propertyRemoved(Property property) {}

    @Override
    public void propertyAdded(Property property) {}
}
