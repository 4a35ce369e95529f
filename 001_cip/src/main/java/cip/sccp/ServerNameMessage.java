/*
 * Reads a server name from a 32-unit field. On execute, it resets the stored protocol version
 * setting to its default and sends the name back over the primary connection with this message's
 * id.
 */
package cip.sccp;

import cip.props.IntegerProperty;
import cip.props.Property;

import java.io.IOException;

final class ServerNameMessage extends BaseMessage {
   private String serverName;

   ServerNameMessage() {
   }

   @Override
   void readFields(DataReader reader) throws IOException {
      this.serverName = reader.readString(32);
   }

   @Override
   void execute() {
      ((IntegerProperty)Property.getProperty("device.settings.config.sccpprotocolversion")).getDefaultableIF().resetToDefault();
      this.getPrimaryConnection().sendServerName(this.getMessageId(), this.serverName);
   }
}
