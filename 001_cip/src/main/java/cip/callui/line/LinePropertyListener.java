/*
 * Applies property changes to a LineModel. A line property copies its enabled, monitored, locked
 * and recording flags to every call display and redraws each one. The auto call select property
 * sets autoCallSelect. LineModel calls it once directly at start and then through a queue endpoint
 * on each change; additions and removals are ignored.
 */
package cip.callui.line;

import cip.callagent.LineProperty;
import callui.CallItemDisplay;
import callui.CallUiModel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;

import java.util.Enumeration;

final class LinePropertyListener implements IPropertyListener {
    final LineModel lineModel;

    LinePropertyListener(LineModel lineModel) {
        this.lineModel = lineModel;
    }

    @Override
    public void propertyChanged(Property prop) {
        // Matched by name prefix, so any line property counts; the flags go to all displays in
        // callsByKey.
        if (prop.getName().startsWith("device.callagent.lines")) {
            LineProperty lineProp = (LineProperty) prop;

            Enumeration enumeration = lineModel.callsByKey.elements();
            while (enumeration.hasMoreElements()) {
                CallItemDisplay call = (CallItemDisplay) enumeration.nextElement();
                CallUiModel callView = (CallUiModel) call.getView();

                callView.setFlags(lineProp.isEnabled(),
                                  lineProp.isMonitored(),
                                  lineProp.isLocked(),
                                  lineProp.isRecording());
                callView.changed();
            }
        }
        else
        if( prop.getName().equals("device.settings.config."
                                  +
                                  "vendorconfig.autocallselect") ) {
            BooleanProperty autoSelect = (BooleanProperty)prop;
            // Read by LineTimerListener and onDeactivate the next time they run.
            lineModel.autoCallSelect= autoSelect.getValue();

        }
    }

    @Override
    public void propertyRemoved(Property prop) {}

    @Override
    public void propertyAdded(Property prop) {}
}
