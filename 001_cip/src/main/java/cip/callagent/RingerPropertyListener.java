package cip.callagent;

import cip.props.IPropertyListener;
import cip.props.Property;

/**
 * Reloads the ring settings of the arbitrator when the ring list or the per-line rings change.
 */
final class RingerPropertyListener implements IPropertyListener
{
    final RingerArbitrator arbitrator;

    RingerPropertyListener(RingerArbitrator arbitrator)
    {
        this.arbitrator = arbitrator;
    }

    @Override
    public void propertyChanged(Property property)
    {
        this.arbitrator.loadProperties();
    }

    @Override
    public void propertyAdded(Property property)
    {
        this.arbitrator.loadProperties();
    }

    @Override
    public void propertyRemoved(Property property)
    {
    }
}
