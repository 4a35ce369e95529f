/*
 * Callbacks for showing, hiding, linking, ordering, closing and removing prompts on application
 * screens. The shared family constant tags every message for these callbacks, and
 * PromptListenerDispatcher passes on only messages whose family id matches it.
 */
package cip.app;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface ApplicationListener
    extends SystemListener {

    static final MessageFamily  family      = new PromptListenerFamily();


    public void showPrompt(ApplicationScreen screen);
    public void hidePrompt(ApplicationScreen screen);
    public void linkPrompts(ApplicationScreen parent, ApplicationScreen child);
    public void setPromptState(ApplicationScreen screen,
                               boolean state,
                               CloseReason reason);
    public void removePrompt(ApplicationScreen screen);
    public void setPromptIndex(ApplicationScreen screen, int index);

}
