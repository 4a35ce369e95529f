/*
 * Turns each OverviewCommands call into a ParameterizedMessage for the wrapped sink. Ids 1 to 5
 * stand for enable, disable, relayEvent, connectCall and disconnectCall. OverviewCommandSink
 * decodes them with the same ids.
 */
package cip.vieo;

import cip.callagent.LineIdentity;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class OverviewCommandProxy extends SinkEndpoint implements OverviewCommands{
  public OverviewCommandProxy(MessageSink sink) {
    super(sink);
  }
  
  public void enable() {
    getSink().sinkMessage(new ParameterizedMessage(OverviewCommands.family, this, (short)0x0001));    
  }
  
  public void disable() {
    getSink().sinkMessage(new ParameterizedMessage(OverviewCommands.family, this, (short)0x0002));
  }

  /**
   * The line number is boxed into an Integer because message parameters are objects; the sink
   * unboxes it with intValue.
   */
  public void relayEvent(int lineNo, String event) {
    getSink().sinkMessage(new ParameterizedMessage(OverviewCommands.family, this, 
                                                   (short)0x0003,
		 new Integer(lineNo),
		  event )
		  );
	  }   

  /**
   * Carries only the line identity; the receiver finds the call session from its id.
   */
  public void connectCall(LineIdentity i) {
    getSink().sinkMessage(new ParameterizedMessage(OverviewCommands.family, 
        this, (short)0x0004, i));
  }

  public void disconnectCall(LineIdentity i) {
    getSink().sinkMessage(new ParameterizedMessage(OverviewCommands.family, 
        this, (short)0x0005, i));
  }
}
