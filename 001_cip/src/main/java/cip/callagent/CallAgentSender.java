/*
 * Sending half of TerminalControl: each call becomes a TerminalControl.FAMILY message with the id
 * TerminalControlSink expects and the arguments boxed in declaration order; applyFullConfig goes
 * as an ExtendedMessage because it has eleven parameters.
 */
package cip.callagent;

import cip.app.NamedState;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

/**
 * Keeps no state besides the sink that SinkEndpoint holds; each method builds exactly one message,
 * hands it to the sink and returns, with no result coming back from the receiver.
 */
public final class CallAgentSender extends SinkEndpoint implements TerminalControl
{
    public CallAgentSender( MessageSink sink)
        { super( sink);}

    /**
     * Shared by every method with four arguments or fewer: unused slots are filled with null, so
     * each such message carries four parameters and only its id tells which method it stands for.
     */
    private void send( short id, Object p1, Object p2, Object p3, Object p4)
        { getSink().sinkMessage( new ParameterizedMessage( FAMILY, this, id, p1, p2, p3, p4));}

    @Override
    public void activate()
        { send( (short) 1, null, null, null, null);}

    @Override
    public void setValue( int source, int value)
        { send( (short) 2, new Integer( source), new Integer( value), null, null);}

    @Override
    public void deactivate()
        { send( (short) 3, null, null, null, null);}

    @Override
    public void applyConfig( RestartType source)
        { send( (short) 4, source, null, null, null);}

    /**
     * Eleven values are more than send takes. The ints are boxed with new Integer and the booleans
     * with Boolean.valueOf, in declaration order: value, source, the three strings, the five
     * flags, then language last under id 5.
     */
    @Override
    public void applyFullConfig( int value, int source, String phone, String host, String account, boolean source5,
            boolean call, boolean deactivateOnExit, boolean adviseWhenActive, boolean code, int language)
        { getSink().sinkMessage( new ExtendedMessage( FAMILY, this, (short) 5, new Integer( value), new Integer( source),
                phone, host, account, Boolean.valueOf( source5), Boolean.valueOf( call), Boolean.valueOf( deactivateOnExit),
                Boolean.valueOf( adviseWhenActive), Boolean.valueOf( code), new Integer( language)));}

    @Override
    public void setPair( int source, int value, String string, String synonyms)
        { send( (short) 6, new Integer( source), new Integer( value), string, synonyms);}

    /**
     * Nine arguments are also more than send takes. Unlike applyFullConfig, this builds a
     * ParameterizedMessage directly under id 7, with the six ints boxed and the subset string and
     * NamedState passed unchanged.
     */
    @Override
    public void setExtended( int source, int value, String subset, int subsetCount, int subsetIndex, NamedState flags,
            int file1, int file2, int file3)
        { getSink().sinkMessage( new ParameterizedMessage( FAMILY, this, (short) 7, new Integer( source),
                new Integer( value), subset, new Integer( subsetCount), new Integer( subsetIndex), flags,
                new Integer( file1), new Integer( file2), new Integer( file3)));}

    @Override
    public void clearPair( int source, int value, String string, String synonyms)
        { send( (short) 8, new Integer( source), new Integer( value), string, synonyms);}

    /**
     * The index is boxed first; the ForwardType and target string follow unchanged, and the fourth
     * slot stays null.
     */
    @Override
    public void setForward( int index, ForwardType source, String forwardTarget)
        { send( (short) 9, new Integer( index), source, forwardTarget, null);}

    @Override
    public void clearValue( int source, int value)
        { send( (short) 10, new Integer( source), new Integer( value), null, null);}

    /**
     * The listener object itself travels in the message, under id 11; unbindListener uses id 12
     * for the matching removal.
     */
    @Override
    public void bindListener( CallEventListener source)
        { send( (short) 11, source, null, null, null);}

    @Override
    public void unbindListener( CallEventListener source)
        { send( (short) 12, source, null, null, null);}

    /**
     * Each single-boolean setter here and below (ids 13, 17, 18 and 19) sends one boxed Boolean in
     * the first slot.
     */
    @Override
    public void setActive( boolean value)
        { send( (short) 13, Boolean.valueOf( value), null, null, null);}

    @Override
    public void setEnabled( int source, boolean value)
        { send( (short) 14, new Integer( source), Boolean.valueOf( value), null, null);}

    @Override
    public void removeItem( int source)
        { send( (short) 15, new Integer( source), null, null, null);}

    @Override
    public void setText( String synonyms, String separator)
        { send( (short) 16, synonyms, separator, null, null);}

    @Override
    public void setHidden( boolean value)
        { send( (short) 17, Boolean.valueOf( value), null, null, null);}

    @Override
    public void setMuted( boolean value)
        { send( (short) 18, Boolean.valueOf( value), null, null, null);}

    @Override
    public void setLocked( boolean value)
        { send( (short) 19, Boolean.valueOf( value), null, null, null);}

    /**
     * Fills all four slots: three boxed ints, then the NamedState, under id 20, the highest id
     * this class sends.
     */
    @Override
    public void setRoute( int index, int pick, int player, NamedState source4)
        { send( (short) 20, new Integer( index), new Integer( pick), new Integer( player), source4);}
}
