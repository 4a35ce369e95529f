/*
 * Handles the server's registration acknowledgement. readFields reads the request id, device name
 * and instance, negotiates the protocol version against the configured one, and pushes the
 * server's feature bits into the reader and the call agent. execute either acknowledges over the
 * primary connection or, when the negotiated version is 13 or 14, stores 12 and restarts the
 * connection.
 */
package cip.sccp;

import cip.callagent.CallAgentFeatures;
import cip.callagent.ForwardProperty;
import cip.logger.LogLevel;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.system.NetworkRefresher;
import cip.system.SystemManager;

import java.io.IOException;

final class RegisterAckMessage extends BaseMessage {
   private int requestId;
   private String deviceName;
   private int instance;
   private int protocolVersion;

   RegisterAckMessage() {
   }

   @Override
   void readFields(DataReader reader) throws IOException {
      this.requestId = reader.readInt();
      this.deviceName = reader.readString(6);
      // These two bytes are skipped to reach the instance field.
      reader.readShort();
      this.instance = reader.readInt();
      if(Property.propertyExists("device.settings.config.sccpprotocolversion")) {
         this.protocolVersion = ((IntegerProperty)Property.getProperty("device.settings.config.sccpprotocolversion")).getValue();
      } else {
         // Without a configured setting, 20 is assumed as the local version.
         this.protocolVersion = 20;
      }

      // The max version word is read only when reader.getLength() is at least 4. Otherwise the
      // configured version stands and no flags are set.
      if(reader.getLength() >= 4) {
         int maxProtocolVersion = reader.readInt();
         if(DebugLog.isEnabled(LogLevel.INFO)) {
            DebugLog.logger.info(this.getClass().getName(), "?", "SCCP RegisterAckMessage maxProtocolVersion=0x" + Integer.toHexString(maxProtocolVersion));
         }

         // low byte holds the server's protocol version, the upper bits hold feature flags
         int serverVersion = maxProtocolVersion & 255;
         // Bit 31 sets secure mode. Bit 24 sets the global verbose flag, the reader's legacy flag
         // and call agent secure signalling. Bits 22, 20 and 21 set the video, multi-stream and
         // SRTP flags.
         reader.setSecureMode((maxProtocolVersion & -2147483648) != 0);
         Logger.verbose = (maxProtocolVersion & 16777216) != 0;
         reader.setLegacyFlag(Logger.verbose);
         CallAgentFeatures features = this.getCallAgent();
         if(features != null) {
            features.setSecureSignalling(Logger.verbose);
         }

         reader.setVideoFlag((maxProtocolVersion & 4194304) != 0);
         reader.setMultiStreamFlag((maxProtocolVersion & 1048576) != 0);
         reader.setSrtpFlag((maxProtocolVersion & 2097152) != 0);
         if(this.protocolVersion != serverVersion) {
            // The lower of the two versions wins: configured 20 with server 17 gives 17, and
            // configured 12 with server 17 gives 12.
            this.protocolVersion = serverVersion > this.protocolVersion?this.protocolVersion:serverVersion;
         } else {
            this.protocolVersion = serverVersion;
         }

         reader.setProtocolVersion(this.protocolVersion);
         if(features != null) {
            // These modes follow the server's version, not the negotiated one: 4 or below is
            // legacy without speed dial, and 6 or below is extended.
            features.setLegacyMode(serverVersion <= 4);
            features.setSpeedDialSupport(serverVersion > 4);
            features.setExtendedMode(serverVersion <= 6);
         }

         // For servers at version 4 or below, the forward property for key 1 is reapplied, and a
         // failure only prints its message.
         if(serverVersion <= 4) {
            try {
               ((ForwardProperty)SystemManager.getPropertyManager().getProperty(ForwardProperty.keyFor(1))).reapply();
            } catch (PropertyException e) {
               System.out.println(e.getMessage());
            }
         }
      }

   }

   @Override
   void execute() {
      // Any negotiated version other than 13 or 14 resets the stored setting to its default before
      // acknowledging.
      if(this.protocolVersion != 13 && this.protocolVersion != 14) {
         ((IntegerProperty)Property.getProperty("device.settings.config.sccpprotocolversion")).getDefaultableIF().resetToDefault();
         this.getPrimaryConnection().sendRegisterAck(this.getMessageId(), this.requestId, this.instance, this.deviceName);
      } else {
         // versions 13 and 14 fall back to 12 and reconnect
         PropertyHelper.commitIntegerProperty("device.settings.config.sccpprotocolversion", 12);
         NetworkRefresher refresher = (NetworkRefresher)SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class);
         this.restartConnection();
         refresher.softResetRequest2();
      }

   }
}
