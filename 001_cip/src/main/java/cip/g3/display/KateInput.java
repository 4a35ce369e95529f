package cip.g3.display;

import cip.comp.QueueOwner;
import cip.pool.StringValue2;

/**
 * Offers methods for processing characters in Kate input to a system.
 */
public interface KateInput extends QueueOwner
{
    /**
     * Sends a single key event to the input system for processing.
     * @param value_in The value to process.
     */
    void sendChar( final char value_in );
    
    /**
     * Indicates to the input system to erase recent buffer data and clear input.
     */
    void clearInput();
    
    /**
     * Sends a single key event to the input system for processing where the value_in is to erase in the buffer.
     * @param value_in The value to be erased from the buffer.
     */
    void sendDeleteChar( final char value_in );
    
    /**
     * Returns the value that tracks the current mode for HMI purposes.
     * @return The mode value that is attached to this KateInput.
     */
    StringValue2 getMode();
    
    /**
     * Indicates if the input system blocks further input.
     * @return boolean True if further input is blocked. 
     */
    boolean isBusy2();
}
