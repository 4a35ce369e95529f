/*
 * Stands in for a property listener on the sending side: each call becomes a propertyEventFamily
 * message carrying the property, with id 1 for changed, 2 for added or 3 for removed, passed to
 * the wrapped sink.
 */
package cip.props;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class IPropertyListener$Proxy extends SinkEndpoint implements IPropertyListener
{
	public IPropertyListener$Proxy( MessageSink sink )
	{
		super( sink );
	}
	
	public void propertyChanged( Property property )
	{
		getSink().sinkMessage( new ParameterizedMessage(
			propertyEventFamily, this, (short)1, property ) );
	}
	
	public void propertyAdded( Property property )
	{
		getSink().sinkMessage( new ParameterizedMessage(
			propertyEventFamily, this, (short)2, property ) );
	}
	
	public void propertyRemoved( Property property )
	{
		getSink().sinkMessage( new ParameterizedMessage(
			propertyEventFamily, this, (short)3, property ) );
	}
	
}
