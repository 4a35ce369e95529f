/*
 * Unpacks propertyEventFamily messages and calls the matching method on the wrapped listener,
 * passing the message's first parameter cast to Property. Messages of other families are dropped.
 */
package cip.props;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class IPropertyListener$Dispatcher implements MessageSink
{
	public IPropertyListener$Dispatcher( IPropertyListener dispatcher )
	{
		this.dispatcher = dispatcher;
	}
	
	public void sinkMessage( Message message )
	{
		sinkMessage( dispatcher, message );
	}
	
	public static void sinkMessage( IPropertyListener dispatcher, Message message )
	{
		if ( message.getFamily().getId() == IPropertyListener.propertyEventFamily.getId() )
		{
			final ParameterizedMessage parameterizedMessage = (ParameterizedMessage)message;
			
			// The ids match those the proxy sends: 1 for changed, 2 for added and 3 for removed.
			// Any other id is ignored.
			switch ( parameterizedMessage.getID() )
			{
				case 1:
					dispatcher.propertyChanged( (Property)parameterizedMessage.getParam1() );
					break;
				case 2:
					dispatcher.propertyAdded( (Property)parameterizedMessage.getParam1() );
					break;
				case 3:
					dispatcher.propertyRemoved( (Property)parameterizedMessage.getParam1() );
					break;
			}
		}
	}
	
	private final IPropertyListener dispatcher;
	
}
