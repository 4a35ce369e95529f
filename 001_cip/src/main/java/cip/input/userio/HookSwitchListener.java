/*
 * Three hook-switch callbacks, plus the single shared family instance whose id senders set and
 * dispatchers compare against.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface HookSwitchListener extends SystemListener
{
   void onHandsetLifted();

   void onHandsetReplaced();

   void onHookSwitchToggled();

   MessageFamily family = new HookSwitchFamily();
}
