/*
 * Reacts to the two sidecar online properties on behalf of one NineKeySidecarModel. When a module
 * comes online, it reads that module's line count into the model and refreshes the model if the
 * model's position falls within that module's key slots. Module 1's slots start after baseIndex,
 * and module 2's start where module 1's count ends. A module going offline changes nothing.
 */
package cip.callui.line;

import callui.CallUiLog;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;

class NineKeySidecarListener implements IPropertyListener {
    final NineKeySidecarModel model;

    NineKeySidecarListener(NineKeySidecarModel model) {
        this.model = model;
    }

    @Override
    public void propertyChanged(Property property) {
        String propId = property.getName();

        if (propId.equals("device.settings.sidecar.online.1")) {
            boolean value = ((BooleanProperty) property).getValue();
            if (value) {
                try {
                    // If the count cannot be read, the error is logged at INFO and the previous
                    // count stays.
                    model.lineOneCount = ((IntegerProperty) cip.system.SystemManager.getPropertyManager().getProperty(
                            "device.settings.sidecar.addonmodule1.deviceline")).getValue();
                }
                catch (PropertyException e) {
                    if (CallUiLog.isLevelEnabled(LogLevel.INFO))
                        CallUiLog.loggerFactory.info(this.getClass().getName(), "?", e.getMessage());
                }

                // Refresh when baseIndex < position + 1 <= baseIndex + lineOneCount; e.g.
                // baseIndex 10 and lineOneCount 4 cover positions 10 to 13.
                if (model.position + 1 > NineKeySidecarModel.baseIndex
                        && model.position + 1 < NineKeySidecarModel.baseIndex + 1 + model.lineOneCount) {
                    model.onRefresh();
                }
            }
        } else if (propId.equals("device.settings.sidecar.online.2")) {
            boolean value = ((BooleanProperty) property).getValue();
            if (value) {
                try {
                    model.lineTwoCount = ((IntegerProperty) cip.system.SystemManager.getPropertyManager().getProperty(
                            "device.settings.sidecar.addonmodule2.deviceline")).getValue();
                }
                catch (PropertyException e) {
                    if (CallUiLog.isLevelEnabled(LogLevel.INFO))
                        CallUiLog.loggerFactory.info(this.getClass().getName(), "?", e.getMessage());
                }

                // With baseIndex 10, lineOneCount 4 and lineTwoCount 3 this covers positions 14 to
                // 16; lineOneCount is whatever was last read, 0 if module 1 has not come online
                // since construction.
                if (model.position + 1 > NineKeySidecarModel.baseIndex + model.lineOneCount
                        && model.position + 1 < NineKeySidecarModel.baseIndex + model.lineOneCount + model.lineTwoCount
                                + 1) {
                    model.onRefresh();
                }
            }
        }
    }

    @Override
    public void propertyRemoved(Property property) {}

    @Override
    public void propertyAdded(Property property) {}
}
