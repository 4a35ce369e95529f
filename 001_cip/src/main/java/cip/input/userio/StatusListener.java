/*
 * One status callback, plus the shared family instance whose id dispatchers compare against.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface StatusListener extends SystemListener
{
   void onStatusUpdate(KeyAction keyAction, KeypadKey keypadKey);

   MessageFamily family = new StatusFamily();
}
