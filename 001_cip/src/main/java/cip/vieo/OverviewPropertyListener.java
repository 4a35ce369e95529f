/*
 * Property listener held by OverviewProxy; a change only casts the property to LineProperty, which
 * throws ClassCastException for any other type.
 */
package cip.vieo;

import cip.callagent.LineProperty;
import cip.props.IPropertyListener;
import cip.props.Property;

class OverviewPropertyListener implements IPropertyListener {
  final OverviewProxy overview;

  OverviewPropertyListener(OverviewProxy overview) {
    this.overview = overview;
  }

  public void propertyChanged(Property p) {
    LineProperty prop = (LineProperty)p;
    // do nothing up to now
  }


  // of no interest
  public void propertyAdded(Property property) {
  }

  public void propertyRemoved(Property property) {
  }
}
