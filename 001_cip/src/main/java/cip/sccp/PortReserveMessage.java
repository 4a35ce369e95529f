/*
 * Reads a stream id, line, port number, port count, direction and reserve mode, then reserves a
 * channel or ports through the media handler. Mode 1 reserves a channel and reports to the event
 * sink at once. Modes 2 and 3 reserve ports and leave reporting to a PortEventListener, and mode 0
 * does nothing.
 */
package cip.sccp;

import cip.callagent.LineIdentity;
import cip.io.StreamHandle;
import cip.mmgr.MediaManagerException;
import cip.system.WaitFailedException;

import java.io.IOException;

final class PortReserveMessage extends BaseMediaMessage {
   private int streamId;
   private int portNumber;
   private int portCount;
   private int direction = 0;
   private int reserveMode;
   private int portNext = 0;

   PortReserveMessage() {
   }

   @Override
   void readFields(DataReader reader) throws IOException {
      this.streamId = reader.readInt();
      this.target = reader.readLineIdentity();
      this.portNumber = reader.readInt();
      this.portCount = reader.readInt();
      this.direction = reader.readInt();

      // Only modes 0 to 3 are kept, and any other value becomes 0, which execute ignores.
      switch(reader.readInt()) {
      case 0:
         this.reserveMode = 0;
         break;
      case 1:
         this.reserveMode = 1;
         break;
      case 2:
         this.reserveMode = 2;
         break;
      case 3:
         this.reserveMode = 3;
         break;
      default:
         this.reserveMode = 0;
      }

   }

   @Override
   void execute() {
      if(this.reserveMode == 1) {
         // Direction 0 replies from the default network address, and any other direction from the
         // alternate one.
         StreamHandle replyStream = this.direction == 0?Logger.network.getDefaultAddress():Logger.network.getAlternateAddress();

         try {
            // The line id is the channel unless the line is NONE, in which case the port number is
            // used.
            int channelId = this.getMediaHandler().reserveChannel(this.streamId, !this.target.equals(LineIdentity.NONE)?this.target.getId():this.portNumber, 1, (short)0);
            // When the media handler reports ports, the next port is the channel after this one,
            // so channel 4 gives 5; otherwise portNext stays 0.
            if(this.getMediaHandler().getPortCount() != 0) {
               this.portNext = channelId + 1;
            }

            if(channelId > -1) {
               this.getEventSink().onReserve(this.streamId, this.target.getId(), this.portNumber, replyStream, (short)channelId, (short)this.portNext, this.reserveMode);
            } else {
               // A negative channel id is reported with an empty 16-byte handle for the direction
               // and with channel and next port set to 0.
               StreamHandle emptyHandle = new StreamHandle(this.direction, new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0});
               this.getEventSink().onReserve(this.streamId, this.target.getId(), this.portNumber, emptyHandle, (short)0, (short)0, this.reserveMode);
            }
         } catch (MediaManagerException e) {
            Logger.error(this.getClass().getName(), e.toString());
         } catch (WaitFailedException waitFailed) {
            Logger.error(this.getClass().getName(), " reserveChannel" + waitFailed.toString());
         }
      } else if(this.reserveMode != 0) {
         try {
            this.getMediaHandler().reservePort(this.streamId, this.target, this.portNumber, this.portCount, this.direction, this.reserveMode, new PortEventListener(this.target, this.getEventSink()));
         } catch (MediaManagerException e) {
            Logger.error(this.getClass().getName(), " PortReqMessage" + e.toString());
         } catch (WaitFailedException waitFailed) {
            Logger.error(this.getClass().getName(), " PortReqMessage" + waitFailed.toString());
         }
      }

   }
}
