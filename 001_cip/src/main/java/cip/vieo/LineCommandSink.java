/*
 * Receives LineCommands messages and calls the matching method on the wrapped LineCommands object,
 * undoing what LineCommandProxy encodes.
 */
package cip.vieo;

import cip.callagent.CallAgentView;
import cip.callagent.CallState;
import cip.callagent.LineIdentity;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class LineCommandSink implements MessageSink {
  private final LineCommands commands;

  public LineCommandSink(LineCommands commands) {
    this.commands = commands;
  }

  public void sinkMessage(Message message) {
    dispatch(commands, message);
  }

  private static void dispatch(LineCommands commands, Message message) {
    // Messages from any other family are ignored; for this family, the cast assumes the message is
    // a ParameterizedMessage.
    if (message.getFamily().getId() == LineCommands.family.getId()) {
      ParameterizedMessage msg = (ParameterizedMessage)message;

      // Unknown message ids fall through the switch and are dropped; each case casts its
      // parameters to the types the proxy put in.
      switch (message.getID()) {
      case 0x0001:
        commands.subscribe((OverviewCommandProxy)msg.getParam1());
        break;

      case 0x0002:
        commands.unsubscribe((OverviewCommandProxy)msg.getParam1());
        break;

      // 0x003 is the same value as 0x0003, which LineCommandProxy sends for setCallState.
      case 0x003:
        commands.setCallState((LineIdentity)msg.getParam1(),
                              (CallState)msg.getParam2());
	break;

      case 0x0004:
        commands.setCallConnection((LineIdentity)msg.getParam1(),
				   (CallAgentView)msg.getParam2());
        break;
      }
    }
  }
}
