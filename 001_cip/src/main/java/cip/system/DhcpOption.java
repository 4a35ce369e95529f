/*
 * Fixed set of DHCP option constants, each wrapping an int id passed to SequentialId; the private
 * constructor limits the instances to the seven declared here.
 */
package cip.system;

public final class DhcpOption extends cip.pool.SequentialId {

	public static final DhcpOption DHCP_COLDBOOT = new DhcpOption(10);
	public static final DhcpOption DHCP_FAST = new DhcpOption(0);
	/**
	 * DHCP_DISABLED uses -1, the only negative id in the set.
	 */
	public static final DhcpOption DHCP_DISABLED = new DhcpOption(-1);


    /*
    *  DhcpOption values used when dual stack is enabled.
    */
	public static final DhcpOption DHCPV4_ENABLED_DHCPV6_DISABLED = new DhcpOption(0);
	public static final DhcpOption DHCPV6_ENABLED_DHCPV4_DISABLED = new DhcpOption(0);
	public static final DhcpOption DHCPV4_DISABLED_DHCPV6_DISABLED = new DhcpOption(0);
	public static final DhcpOption DHCPV4_ENABLED_DHCPV6_ENABLED = new DhcpOption(0);
	
	private DhcpOption(int id) {
		super(id);
	}

	/**
	 * Compares this instance's sequence id with each constant's in turn and returns the name of
	 * the first match, so branch order decides the name when two constants share an id; an id
	 * matching none gives the fallback text.
	 */
	public String toString() {
		if (getSequenceId() == DHCP_DISABLED.getSequenceId()) {
			return "DHCP_DISABLED";
		} else if (getSequenceId() == DHCP_FAST.getSequenceId()) {
			return "DHCP_FAST";
		} else if (getSequenceId() == DHCP_COLDBOOT.getSequenceId()) {
			return "DHCP_COLDBOOT";
	    } else if (getSequenceId() == DhcpOption.DHCPV4_ENABLED_DHCPV6_DISABLED.getSequenceId()) {
		        return "DHCPv4_ENABLED_DHCPv6_DISABLED";
		} else if (getSequenceId() == DhcpOption.DHCPV6_ENABLED_DHCPV4_DISABLED.getSequenceId()) {
		        return "DHCPv6_ENABLED_DHCPv4_DISABLED";
        } else if (getSequenceId() == DhcpOption.DHCPV4_ENABLED_DHCPV6_ENABLED.getSequenceId()) {
		        return "DHCPv4_ENABLED_DHCPv6_ENABLED";
		} else if (getSequenceId() == DhcpOption.DHCPV4_DISABLED_DHCPV6_DISABLED.getSequenceId()) {
		        return "DHCPv4_DISABLED_DHCPv6_DISABLED";
		} else {
		   return "Unknown Dhcp Option state";
		}
	}	
}
