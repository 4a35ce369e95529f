/*
 * Reads a stream id, line, port number and close mode, then releases a channel or closes a port
 * through the media handler. Mode 1 releases a channel, modes 2 and 3 close the port in that mode,
 * and mode 0 does nothing.
 */
package cip.sccp;

import cip.callagent.LineIdentity;
import cip.mmgr.MediaManagerException;
import cip.system.WaitFailedException;

import java.io.IOException;

final class PortCloseMessage extends BaseMediaMessage {
   private int streamId;
   private int portNumber;
   private int closeMode;

   PortCloseMessage() {
   }

   @Override
   void readFields(DataReader reader) throws IOException {
      this.streamId = reader.readInt();
      this.target = reader.readLineIdentity();
      this.portNumber = reader.readInt();
      // Only modes 0 to 3 are kept, and any other value becomes 0, so an unknown mode is ignored.
      switch(reader.readInt()) {
      case 0:
         this.closeMode = 0;
         break;
      case 1:
         this.closeMode = 1;
         break;
      case 2:
         this.closeMode = 2;
         break;
      case 3:
         this.closeMode = 3;
         break;
      default:
         this.closeMode = 0;
      }

   }

   @Override
   void execute() {
      if(this.closeMode == 1) {
         try {
            // The line's id serves as the channel unless the line is LineIdentity.NONE, in which
            // case the port number is used. Failures here and in closePort are only logged.
            this.getMediaHandler().releaseChannel(this.streamId, !this.target.equals(LineIdentity.NONE)?this.target.getId():this.portNumber, 1);
         } catch (MediaManagerException e) {
            Logger.error(this.getClass().getName(), e.toString());
         } catch (WaitFailedException waitFailed) {
            Logger.error(this.getClass().getName(), " releaseChannel" + waitFailed.toString());
         }
      } else if(this.closeMode != 0) {
         try {
            this.getMediaHandler().closePort(this.streamId, this.target, this.portNumber, this.closeMode);
         } catch (MediaManagerException e) {
            Logger.error(this.getClass().getName(), " PortCloseMessage" + e.toString());
         } catch (WaitFailedException waitFailed) {
            Logger.error(this.getClass().getName(), " PortCloseMessage" + waitFailed.toString());
         }
      }

   }
}
