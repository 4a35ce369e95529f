/*
 * Reads one boolean and, on execute, asks the media handler to start the tone with that flag and
 * true. Any media or wait failure is logged instead of rethrown.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.system.WaitFailedException;

import java.io.IOException;

final class StartToneMessage extends BaseMessage {
   private boolean on;

   StartToneMessage() {
   }

   @Override
   void readFields(DataReader reader) throws IOException {
      this.on = reader.readBoolean();
   }

   @Override
   void execute() {
      try {
         this.getMediaHandler().startTone(this.on, true);
      } catch (MediaManagerException e) {
         Logger.error(this.getClass().getName(), e.toString());
      } catch (WaitFailedException waitFailed) {
         Logger.error(this.getClass().getName(), " startTone" + waitFailed.toString());
      }

   }
}
