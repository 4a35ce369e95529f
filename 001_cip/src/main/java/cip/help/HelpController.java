package cip.help;

import cip.system.ListenerRegistry;

/**
 * Helper interface for information listeners and information display state
 */
public interface HelpController extends ListenerRegistry {

    /**
     * Add listener for information key In Xsi info should start alternate
     * information search
     * 
     */
    public void addInfoListener(InfoListener listener);

    /**
     * Remove info key listener from notification list
     * 
     */
    public void removeInfoListener(InfoListener listener);

    /**
     * Gets information show state
     * 
     */
    public boolean isHelpShown();
    
    /**
     * Hides information displayed to user and stops infoTimer if already active
     * 
     */
    public void hideInformation();

}
