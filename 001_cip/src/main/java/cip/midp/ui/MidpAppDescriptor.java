/*
 * Passes name, map index and state to AppDescriptor; the superclass always receives true for
 * threaded, whatever the caller passes.
 */
package cip.midp.ui;

import cip.app.AppDescriptor;

public class MidpAppDescriptor extends AppDescriptor {
    
    public MidpAppDescriptor(final String name, final boolean threaded,
            final int mapIndex,
            final Object state) {
        super(name, true, mapIndex, state);
    }    

}
