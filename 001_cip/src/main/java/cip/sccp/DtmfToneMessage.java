/*
 * Decodes a server request to play a DTMF tone: the first int picks a KeyEvent, and a direction
 * int and a sequence int follow it. execute plays the chosen key through the media handler with
 * automatic PCM or RFC 2833 selection, and logs a warning instead when no key matched.
 */
package cip.sccp;

import cip.app.KeyEvent;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneDirection;
import cip.system.WaitFailedException;

import java.io.IOException;

final class DtmfToneMessage extends BaseMessage {
   private int direction;
   private int sequence;
   private KeyEvent key;

   DtmfToneMessage() {
   }

   @Override
   void readFields(DataReader reader) throws IOException {
      // Codes 1 to 10 and 14 to 19 each pick the DTMF key with the same number. Any other code,
      // such as 0 or 12, leaves key null.
      switch(reader.readInt()) {
      case 1:
         this.key = KeyEvent.DTMF_1;
         break;
      case 2:
         this.key = KeyEvent.DTMF_2;
         break;
      case 3:
         this.key = KeyEvent.DTMF_3;
         break;
      case 4:
         this.key = KeyEvent.DTMF_4;
         break;
      case 5:
         this.key = KeyEvent.DTMF_5;
         break;
      case 6:
         this.key = KeyEvent.DTMF_6;
         break;
      case 7:
         this.key = KeyEvent.DTMF_7;
         break;
      case 8:
         this.key = KeyEvent.DTMF_8;
         break;
      case 9:
         this.key = KeyEvent.DTMF_9;
         break;
      case 10:
         this.key = KeyEvent.DTMF_10;
         break;
      case 14:
         this.key = KeyEvent.DTMF_14;
         break;
      case 15:
         this.key = KeyEvent.DTMF_15;
         break;
      case 16:
         this.key = KeyEvent.DTMF_16;
         break;
      case 17:
         this.key = KeyEvent.DTMF_17;
         break;
      case 18:
         this.key = KeyEvent.DTMF_18;
         break;
      case 19:
         this.key = KeyEvent.DTMF_19;
         break;
      default:
         this.key = null;
      }

      this.direction = reader.readInt();
      this.sequence = reader.readInt();
   }

   @Override
   void execute() {
      if(this.key == null) {
         Logger.warn(this.getClass().getName(), "DTMF key is NULL from Unified CM! SendDtmfToneMessage");
      } else {
         try {
            // The 100 is passed as playTone's third argument. Media and wait failures are logged
            // and not rethrown.
            this.getMediaHandler().playTone(this.key, ToneDirection.PCM_RFC2833_AUTO_SELECT, 100);
         } catch (MediaManagerException e) {
            Logger.error(this.getClass().getName(), e.toString());
         } catch (WaitFailedException waitFailed) {
            Logger.error(this.getClass().getName(), waitFailed.toString());
         }

      }
   }
}
