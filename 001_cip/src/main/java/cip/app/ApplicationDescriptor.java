/*
 * Navigation callbacks on an application screen: open, close, set index, select and remove. The
 * family constant marks the messages NavigationListenerDispatcher accepts.
 */
package cip.app;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface ApplicationDescriptor
    extends SystemListener {
    static final MessageFamily  family      = new NavigationListenerFamily();

    public void open(ApplicationScreen context);
    public void close(ApplicationScreen context);
    public void setIndex(ApplicationScreen context, int index);
    public void select(ApplicationScreen context);
    public void remove(ApplicationScreen context);
}
