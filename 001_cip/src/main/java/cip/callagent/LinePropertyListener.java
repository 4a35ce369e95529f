/*
 * Watches property events for the one property named ForwardProperty.keyFor(owner.index) and marks
 * the owning LineProperty changed on change, add or removal. When that property is added, the
 * listener also subscribes to it, so its later value changes reach propertyChanged.
 */
package cip.callagent;

import cip.props.IPropertyListener;
import cip.props.Property;

class LinePropertyListener implements IPropertyListener
{
    final LineProperty owner;

    LinePropertyListener(LineProperty property)
    {
        this.owner = property;
    }

    @Override
    public void propertyChanged(Property property)
    {
        if (property.getName().equals(
                ForwardProperty.keyFor(this.owner.index)))
            this.owner.setPropertyChanged();
    }

    @Override
    public void propertyAdded(Property property)
    {
        if (property.getName().equals(
                ForwardProperty.keyFor(this.owner.index)))
        {
            property.addListener(this);
            this.owner.setPropertyChanged();
        }
    }

    @Override
    public void propertyRemoved(Property property)
    {
        if (property.getName().equals(
                ForwardProperty.keyFor(this.owner.index)))
            this.owner.setPropertyChanged();
    }
}
