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

    /**
     * Shows the help with the given index.
     * @param helpIndex the help index, as carried by a feature
     */
    public void showHelp(int helpIndex);

    /** Shows the default help. */
    public void showHelp();

    /* Other names of the calls above. */

    /** Registers an application for the information key; same as {@link #addInfoListener}. */
    default void register(InfoListener application) { addInfoListener(application); }

    default void unregister(InfoListener application) { removeInfoListener(application); }

    default boolean isHelpActive() { return isHelpShown(); }

    default boolean isEnabled() { return isHelpShown(); }

}
