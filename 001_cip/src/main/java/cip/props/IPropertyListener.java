/*
 * Callbacks for a property being changed, added or removed, grouped under one message family so
 * they can be carried through message sinks.
 */
package cip.props;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface IPropertyListener extends SystemListener
{
	public void propertyChanged( Property property );
	
	public void propertyAdded( Property property );
	
	public void propertyRemoved( Property property );
	
	public static final MessageFamily propertyEventFamily = new PropertyListenerProxyFactory();
	
}
