/*
 * Plus dialling: while it is enabled, holding '*' on the keypad dials '+'. The call screen
 * registers it (SystemManager.registerModuleClass) and turns it on while a number is dialled.
 */
package cip.app;

import cip.system.InterfaceProvider;

public interface PlusDialModule extends InterfaceProvider {
    void enable();

    void disable();
}
