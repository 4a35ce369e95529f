/*
 * One key-event callback, plus the shared family instance whose id dispatchers compare against.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface InputKeyListener extends SystemListener
{
   void onKeyEvent(int keyId, int state, KeyAction action);

   MessageFamily family = new InputKeyFamily();
}
