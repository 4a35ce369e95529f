/*
 * Listens for changes to a line's property; VieoLine registers it and calls propertyChanged once
 * on start.
 */
package cip.vieo;

import cip.callagent.LineProperty;
import cip.props.IPropertyListener;
import cip.props.Property;

class LinePropertyListener implements IPropertyListener {
  final VieoLine line;

  LinePropertyListener(VieoLine line) {
    this.line = line;
  }

  public void propertyChanged(Property p) {
    // The cast throws ClassCastException for a property that is not a LineProperty; the value is
    // not used further.
    LineProperty prop = (LineProperty)p;

  }


  // of no interest
  public void propertyAdded(Property property) {}
  public void propertyRemoved(Property property) {}
}
