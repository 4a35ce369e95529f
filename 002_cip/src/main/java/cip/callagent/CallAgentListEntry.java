package cip.callagent;

import cip.localization.Phrases;

/** 
 * Represents one entry in a call agent list property.
 */
public final class CallAgentListEntry {

	final String name;
	
	final String address;
	
	private final int port;
	
	private final int protocol;
	
	private final int security;
	
	int indicator;
	
	/**
	 * Fixed at construction. Only the indicator can change afterwards.
	 */
	private final boolean valid;
	
	private final int id;

	final CallAgentListProperty owner;
	


	/** Construct an entry with the specified data. */
	CallAgentListEntry(
			CallAgentListProperty owner,
			int id,
			String name,
			String address,
			int port,
			int protocol,
			int security,
			int indicator,
			boolean valid) {

		this.owner = owner;
		this.name = name;
		this.address = address;
		this.port = port;
		this.protocol = protocol;
		this.security = security;
		this.indicator = indicator;
		this.valid = valid;
		this.id = id;
	}

	/** The kind of line the entry serves (2 for a shared line appearance). */
	int lineType = 0;

	/** The number the entry was added for, shown as its description. */
	private String number = "";

	/**
	 * An entry of the 001 call manager list: name and number, address and port, protocol, the
	 * line type, its state and whether it may be used.
	 */
	CallAgentListEntry(CallAgentListProperty owner, int id, String name, String number, String address, int port,
			int protocol, int lineType, int state, boolean valid) {
		this(owner, id, name, address, port, protocol, 0, state, valid);
		this.number = number == null ? "" : number;
		this.lineType = lineType;
	}

	public String getHost() {
		return address;
	}

	public boolean isEnabled() {
		return valid;
	}

	/** The entry's call state: 0 idle, 2 connected (its indicator). */
	public int getCallState() {
		return indicator;
	}

	public int getState() {
		return indicator;
	}

	/** The shown value is the prefix followed by the suffix: the name and the indicator text. */
	public String getPrefix() {
		return name;
	}

	public String getSuffix() {
		return " " + getIndicatorText();
	}

	public int getSlot() {
		return id;
	}

	public String getDescription() {
		return number.equals("") ? getProtocolName() : number;
	}



	/** Set the entry's indicator. */
	public void setIndicator(final int value) {
		// The owner is only marked changed on a real change, so setting the same value again
		// triggers nothing.
		if(this.indicator != value) {
			this.indicator = value;
			owner.setPropertyChanged();
		}
	}
		

	/** Get the text of the indicator this entry currently represents. */
	public String getIndicatorText() {
		// Indicator 0 gives a single space. A value outside 0 to 3 gives an empty string.
		String iconKey = "";

		switch(indicator) {
			default: 
				break;
				
			case 0:
				iconKey = " ";
				break;
				
			case 1:
				iconKey = Phrases.getPhrase(416);
				break;
				
			case 2:
				iconKey = Phrases.getPhrase(415);
				break;
				
			case 3:
				iconKey = Phrases.getPhrase(417);
				break;
		}
		
		return iconKey;

	}
	


	/** Obtain this entry's security level. */
	public int getSecurityLevel() {
		return security;
	}
	



	/** Obtain the name of this entry's security level. */
	public String getSecurityName() {
		// A level outside 0 to 3 is reported as "UNKNOWN".
		String name = "UNKNOWN";
		
		switch(security) {
			default: 
				break;
				
			case 0: 
				name = "NON_SECURE";
				break;
				
			case 1: 
				name = "AUTHENTICATED";
				break;
				
			case 2: 
				name = "ENCRYPTED";
				break;
				
			case 3: 
				name = "NOT_IN_CTL";
				break;
		}

		return name;
	}
	



	/** Obtain this entry's protocol. */
	public int getProtocol() {
		return protocol;
	}



	/** Obtain the name of this entry's protocol. */
	public String getProtocolName() {
		// A protocol outside 0 to 2 gives an empty name.
		String name = "";

		switch(protocol) {
			default: 
				break;
				
			case 0: 
				name = "CMGR";
				break;
				
			case 1: 
				name = "TFTP";
				break;
				
			case 2: 
				name = "SRST";
				break;
		}
		
		return name;
	}
	



	/** Obtain this entry's port. */
	public int getPort() {
		return port;
	}
	



	/** Obtain this entry's name. */
	public String getName() {
		return name;
	}



	/** Obtain this entry's address. */
	public String getAddress() {
		return address;
	}
	



	/** Indicates whether this entry is valid. */
	public boolean isValid() {
		return valid;
	}



	/** Obtain the string representation of this object. */
	@Override
	public String toString() {
		// Security and protocol are written by name, so unknown codes show as "UNKNOWN" and an
		// empty type.
		StringBuffer str = new StringBuffer();

		str.append(" Name= ");
		str.append(getName());

		str.append(" Address= ");
		str.append(getAddress());

		str.append(" Port= ");
		str.append(getPort());

		str.append(" Security= ");
		str.append(getSecurityName());

		str.append(" Type= ");
		str.append(getProtocolName());
		
		str.append(" Valid= ");
		str.append(isValid());

		return str.toString();
	}

}
