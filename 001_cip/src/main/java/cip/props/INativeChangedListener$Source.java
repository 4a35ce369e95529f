/*
 * Registry contract for objects that let native-changed listeners be added and removed.
 */
package cip.props;

import cip.system.ListenerRegistry;

public interface INativeChangedListener$Source extends ListenerRegistry
{
    public void addListener( INativeChangedListener listener );

    public void removeListener( INativeChangedListener listener );
}
