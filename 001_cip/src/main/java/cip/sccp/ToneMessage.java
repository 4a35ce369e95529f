/*
 * Reads a single tone code and maps it to a keypad key, then has the tone handler play that key
 * during dispatch. Codes 0 to 9 give the digit keys, 10 to 13 give A to D, 14 gives star and 15
 * gives hash.
 */
package cip.sccp;

import cip.app.KeyEvent;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneDirection;

import java.io.IOException;

final class ToneMessage
        extends BaseMessage {
    private KeyEvent key;

    @Override
    void readFields(DataReader reader)
            throws IOException {
        // For example, code 12 gives KEY_C.
        switch (reader.readInt()) {
            case 0:
                key = KeyEvent.KEY_0;
                break;
            case 1:
                key = KeyEvent.KEY_1;
                break;
            case 2:
                key = KeyEvent.KEY_2;
                break;
            case 3:
                key = KeyEvent.KEY_3;
                break;
            case 4:
                key = KeyEvent.KEY_4;
                break;
            case 5:
                key = KeyEvent.KEY_5;
                break;
            case 6:
                key = KeyEvent.KEY_6;
                break;
            case 7:
                key = KeyEvent.KEY_7;
                break;
            case 8:
                key = KeyEvent.KEY_8;
                break;
            case 9:
                key = KeyEvent.KEY_9;
                break;
            case 10:
                key = KeyEvent.KEY_A;
                break;
            case 11:
                key = KeyEvent.KEY_B;
                break;
            case 12:
                key = KeyEvent.KEY_C;
                break;
            case 13:
                key = KeyEvent.KEY_D;
                break;
            case 14:
                key = KeyEvent.KEY_STAR;
                break;
            case 15:
                key = KeyEvent.KEY_HASH;
                break;
            // A code outside 0 to 15 leaves key null, so dispatch plays nothing and no error is
            // raised.
            default:
                key = null;
                break;
        }
    }

    @Override
    void execute() {
        if (key != null) {
            try {
                // The tone is played with automatic choice between PCM and RFC 2833 and the fixed
                // value 100. Media manager and wait failures are logged and not rethrown.
                getMediaHandler().playTone(key, ToneDirection.PCM_RFC2833_AUTO_SELECT, 100);
            } catch (MediaManagerException mediaManagerException) {
                Logger.trace(getClass().getName(), mediaManagerException.toString());
            } catch (cip.system.WaitFailedException waitFailedException) {
                Logger.trace(getClass().getName(), waitFailedException.toString());
            }
        }
    }
}
