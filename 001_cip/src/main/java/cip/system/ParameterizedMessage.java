/*
 * A Message carrying a family, a short id, a source and up to nine optional Object parameters.
 * Values arrive either through the chained constructors or, after the no-argument constructor,
 * through the setters and setParam. getID and getFamily supply the two halves that
 * Message.intValue packs into one int, and toString prints whatever fields are set.
 */
package cip.system;

public class ParameterizedMessage extends Message {
	/**
	 * The family the message id belongs to.
	 */
	private MessageFamily family;

	/**
	 * An id describing the message.
	 */
	private short id;

	/**
	 * The first argument
 	 */
	private Object param1;

	/**
	 * The second argument
	 */
	private Object param2;

	/**
	 * The third argument
 	 */
	private Object param3;

	/**
	 * The fourth
 	 */
	private Object param4;

	/**
	 * The fifth
	 */
	private Object param5;

	/**
	 * The sixth
 	 */
	private Object param6;

	/**
	 * The seventh
 	 */
	private Object param7;

	/**
	 * The eigth
 	 */
	private Object param8;

	/**
	 * The ninth
 	 */
	private Object param9;

// Contructors

	public  ParameterizedMessage(MessageFamily f, Object source, short id) {
		// Every constructor with arguments chains down to this one, so source, family and id are
		// set here before any parameter.
		super(source);
		this.family = f;
		this.id = id;
	}

	/**
	 * Leaves source and family null and id 0; setFamily must be called before intValue, which
	 * calls getId on getFamily().
	 */
	public ParameterizedMessage() { super(); }

// Get and Set methods

	public void setFamily(MessageFamily family) { this.family = family; }

	public void setId(short id) { this.id = id; }

	/**
	 * source is the public field inherited from Message, so this setter and assigning the field
	 * directly have the same effect.
	 */
	public void setSource(Object source) { this.source = source; }


  	/****************************************************************************
   	* Return a string describing the method.
   	**/
  	public String toString()
    	{
    	// Family, ID and Source are always printed, even when null; each parameter is appended
    	// only when non-null, so a parameter set to null looks the same as one never set. For id 5
    	// with only param2 "x" the text is Family: f ID: 5 Source: s P2: x, where f and s are the
    	// family and source strings.
    	StringBuffer buffer = new StringBuffer();

    	buffer.append("Family: ");
    	buffer.append(family);
    	buffer.append(" ID: ");
    	buffer.append(id);
    	buffer.append(" Source: ");
    	buffer.append(source);
    	if (param1 != null) {
    		buffer.append(" P1: ");
    		buffer.append(param1);
    		}
    	if (param2 != null) {
    		buffer.append(" P2: ");
    		buffer.append(param2);
    		}
    	if (param3 != null) {
    		buffer.append(" P3: ");
    		buffer.append(param3);
    		}
    	if (param4 != null) {
    		buffer.append(" P4: ");
    		buffer.append(param4);
    		}
     	if (param5 != null) {
    		buffer.append(" P5: ");
    		buffer.append(param5);
    		}
    	if (param6 != null) {
    		buffer.append(" P6: ");
    		buffer.append(param6);
    		}
    	if (param7 != null) {
    		buffer.append(" P7: ");
    		buffer.append(param7);
    		}
     	if (param8 != null) {
    		buffer.append(" P8: ");
    		buffer.append(param8);
    		}
     	if (param9 != null) {
    		buffer.append(" P9: ");
    		buffer.append(param9);
    		}

    	return buffer.toString();
    	}
    
  	/**
  	 * argnum is 1-based: 1 sets param1 and 9 sets param9. There is no default branch, so 0, 10 or
  	 * a negative number changes nothing and raises no error.
  	 */
  	public void setParam(int argnum, Object arg)  {
    	switch (argnum){

    	case 1:
	  		param1 = arg;
      		break;

    	case 2:
	  		param2 = arg;
      		break;

    	case 3:
	  		param3 = arg;
      		break;

    	case 4:
	  		param4 = arg;
      		break;

   		case 5:
	  		param5 = arg;
      		break;

    	case 6:
	  		param6 = arg;
      		break;

    	case 7:
	  		param7 = arg;
      		break;

    	case 8:
	  		param8 = arg;
      		break;

    	case 9:
	  		param9 = arg;
      		break;
    	}
	}

// Constructors

	public ParameterizedMessage (MessageFamily family, Object source, short id, Object p1) {
		// Each constructor delegates to the one with one fewer parameter and then stores its own,
		// so the nine-parameter form passes through all eight shorter ones before it sets param9.
		this(family, source, id);
		param1 = p1;
		}

	public ParameterizedMessage (MessageFamily family, Object source, short id, Object p1, Object p2) {
		this(family, source, id, p1);
		param2 = p2;
		}

	public ParameterizedMessage (MessageFamily family, Object source, short id, Object p1, Object p2, Object p3) {
		this(family, source, id, p1, p2);
		param3 = p3;
		}

	public ParameterizedMessage (MessageFamily family, Object source, short id, Object p1, Object p2, Object p3, Object p4) {
		this(family, source, id, p1, p2, p3);
		param4 = p4;
		}

	public ParameterizedMessage (MessageFamily family, Object source, short id, Object p1, Object p2, Object p3, Object p4, Object p5) {
		this(family, source, id, p1, p2, p3, p4);
		param5 = p5;
		}

	public ParameterizedMessage (MessageFamily family, Object source, short id, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
		this(family, source, id, p1, p2, p3, p4, p5);
		param6 = p6;
		}

	public ParameterizedMessage (MessageFamily family, Object source, short id, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7) {
		this(family, source, id, p1, p2, p3, p4, p5, p6);
		param7 = p7;
		}

	public ParameterizedMessage (MessageFamily family, Object source, short id, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8) {
		this(family, source, id, p1, p2, p3, p4, p5, p6, p7);
		param8 = p8;
		}

	public ParameterizedMessage (MessageFamily family, Object source, short id, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9) {
		this(family, source, id, p1, p2, p3, p4, p5, p6, p7, p8);
		param9 = p9;
		}

 // Public methods

	public final Object getParam1() { return param1; }

	public final Object getParam2() { return param2; }

	public final Object getParam3() { return param3; }

	public final Object getParam4() { return param4; }

	public final Object getParam5() { return param5; }

	public final Object getParam6() { return param6; }

	public final Object getParam7() { return param7; }

	public final Object getParam8() { return param8; }

	public final Object getParam9() { return param9; }

// Message overrides

	public final short getID() { return id; }

	/**
	 * With family id 2 and id 7, intValue gives 0x00020007; a negative id such as -1 is masked to
	 * 0xFFFF, so it stays in the low half.
	 */
	public final MessageFamily getFamily() {return family; }
}
