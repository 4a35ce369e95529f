/*
 * Receives OverviewCommands messages and calls the matching method on the wrapped OverviewCommands
 * object, undoing what OverviewCommandProxy encodes.
 */
package cip.vieo;

import cip.callagent.LineIdentity;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class OverviewCommandSink implements MessageSink {
  private final OverviewCommands overview;

  public OverviewCommandSink(OverviewCommands overview) {
    this.overview = overview;
  }

  public void sinkMessage(Message message) {
    dispatch(overview, message);
  }

  private static void dispatch(OverviewCommands overview, Message message) {
    // Messages from other families are ignored; for this family, the cast assumes a
    // ParameterizedMessage.
    if (message.getFamily().getId() == OverviewCommands.family.getId()) {
      ParameterizedMessage msg = (ParameterizedMessage)message;

      // Ids outside 1 to 5 fall through and are dropped.
      switch (message.getID()) {
      case 0x0001:
        overview.enable();
        break;
	
      case 0x0002:
        overview.disable();
        break;

      case 0x0003:
        // Reverses the proxy's boxing: the first parameter must be an Integer and the second a
        // String.
        overview.relayEvent(((Integer)msg.getParam1()).intValue(), (String)msg.getParam2());
        break;

      case 0x0004:
        overview.connectCall((LineIdentity)msg.getParam1());
        break;

      case 0x0005:
        overview.disconnectCall((LineIdentity)msg.getParam1());
        break;
      }
    }
  }
}
