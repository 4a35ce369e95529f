/*
 * Terminal control operations are carried as family 267 messages and decoded by
 * TerminalControlSink under IDs 1 to 20. The IDs do not follow declaration order: activate is 1,
 * bindListener is 11 and setRoute is 20.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface TerminalControl extends SystemListener
{
    static final MessageFamily FAMILY = new TerminalControlFamily();
                
    
    void bindListener( CallEventListener source);
    void unbindListener( CallEventListener source);
    void activate();
    void setValue( int source, int value);
    void deactivate();
    void applyConfig( RestartType source);
    /**
     * Travels as an ExtendedMessage with ID 5: the first six values go in params 1 to 6, and the
     * four later booleans and the language go in its extra fields.
     */
    void applyFullConfig( int value, int source, java.lang.String phone, java.lang.String host, java.lang.String account,
            boolean source5, boolean call, boolean deactivateOnExit, boolean adviseWhenActive, boolean code,
            int language);
    void setEnabled( int source, boolean value);
    void removeItem( int source);
    void setPair( int source, int value, java.lang.String string, java.lang.String synonyms);
    /**
     * Nine values, sent as params 1 to 9 of ID 7.
     */
    void setExtended( int source, int value, java.lang.String subset, int subsetCount, int subsetIndex,
            cip.app.NamedState flags, int file1, int file2, int file3);
    void setRoute( int index, int pick, int player, cip.app.NamedState source4);
    void clearPair( int source, int value, java.lang.String string, java.lang.String synonyms);
    void clearValue( int source, int value);
    void setText( java.lang.String synonyms, java.lang.String separator);
    void setActive( boolean value);
    void setHidden( boolean value);
    void setMuted( boolean value);
    void setLocked( boolean value);
    void setForward( int index, ForwardType source, java.lang.String forwardTarget);
}
