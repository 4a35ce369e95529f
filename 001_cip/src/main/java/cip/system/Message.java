package cip.system;

import cip.pool.PoolItem;

/**
 * Pooled message; subclasses supply the id and family that intValue packs together.
 */
public abstract class Message extends PoolItem {

// Class data

	/**
     * The source of the message.
     */
    public Object source;
                                     
// Constructors
	public Message(Object source) {
		this.source = source;
  	}
   
	public Message() {}

// Public methods

	public final Object getSource() { return source; }

    public abstract  short getID();

	public abstract MessageFamily getFamily();

    /* The intValue is composed of the upper 16 bits describing the family ID and
     * the lower 16 describing the message ID.
     */
    public final int intValue() {
    	// Example: family 0x0002 and id 0x0005 give 0x00020005. Masking stops a negative short
    	// from sign-extending into the upper half.
    	return ((getID() & 0xFFFF) | ((getFamily().getId() & 0xFFFF) << 16));
    }		
    	

}
