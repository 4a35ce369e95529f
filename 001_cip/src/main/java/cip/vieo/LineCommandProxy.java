/*
 * Turns each LineCommands call into a ParameterizedMessage for the wrapped sink, with the call's
 * arguments as parameters. A LineCommandSink decodes these messages back into calls.
 */
package cip.vieo;

import cip.callagent.CallAgentView;
import cip.callagent.CallState;
import cip.callagent.LineIdentity;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

/**
 * Message ids 1 to 4 stand for subscribe, unsubscribe, setCallState and setCallConnection, and
 * must match the cases in LineCommandSink.
 */
public final class LineCommandProxy extends SinkEndpoint implements LineCommands {
    public LineCommandProxy(MessageSink sink) {
	super(sink);
    }
    
    public void subscribe(OverviewCommandProxy i) {
	getSink().sinkMessage(
	    new ParameterizedMessage(LineCommands.family, this, (short)0x0001, i));
    }

    public void unsubscribe(OverviewCommandProxy i) {
	getSink().sinkMessage(
	    new ParameterizedMessage(LineCommands.family, this, (short)0x0002, i));
    }

    public void setCallState(LineIdentity i, CallState s) {
	// The line identity goes first and the state second; the sink reads them back in that order.
	getSink().sinkMessage(new ParameterizedMessage(LineCommands.family, 
		   this, (short)0x0003, i, s));
    }

    public void setCallConnection(LineIdentity i, CallAgentView s) {
	getSink().sinkMessage(new ParameterizedMessage(LineCommands.family, 
		   this, (short)0x0004, i, s));
    }

}
