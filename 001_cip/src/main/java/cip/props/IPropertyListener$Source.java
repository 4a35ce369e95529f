/*
 * Registry contract through which property listeners are added and removed.
 */
package cip.props;

import cip.system.ListenerRegistry;

public interface IPropertyListener$Source extends ListenerRegistry
{
	public void addListener( IPropertyListener listener );
	
	public void removeListener( IPropertyListener listener );
	
}
