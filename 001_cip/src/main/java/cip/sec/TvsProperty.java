/*
 * Property holding up to three TVS server entries, each with an IPv4 address, an IPv6 address and
 * a port, plus a flag. setTvsServers logs the input, replaces each non-empty IPv4 hostname with
 * its resolved address when resolution succeeds, stores the results, hands them to NativeSecurity
 * and marks the property changed. readAttributes and writeAttributes only move the stored fields
 * to and from a stream and never call the native library.
 */
package cip.sec;

import cip.io.DnsResolver;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
* Defines properties for Trust Verification Services
*
*/

public class TvsProperty extends Property
{

	private String tvsIpv4_1 ;
	private String tvsIpv6_1;
	private int tvsPort1 ;

	private String tvsIpv4_2;
	private String tvsIpv6_2;
	private int tvsPort2;

	private String tvsIpv4_3;
	private String tvsIpv6_3;
	private int tvsPort3;
	private int tvsFlag ;

    private boolean enabled = true;

    public TvsProperty() {
    	tvsIpv4_1 = "";
    	tvsIpv6_1 = "";
    	tvsPort1 = 0;
    	tvsIpv4_2 = "";
    	tvsIpv6_2 = "";
    	tvsPort2 = 0;
    	tvsIpv4_3 = "";
    	tvsIpv6_3 = "";
    	tvsPort3 = 0;
    	tvsFlag = 2;
    }

    public void setTvsServers(String ipv4_1, String ipv6_1, int port1,
    							String ipv4_2, String ipv6_2, int port2,
    							String ipv4_3, String ipv6_3, int port3,
                                int flag)
    {
        // The log line records the addresses as given, before any hostname resolution.
        SecurityLog.logger.notice(this.getClass().getName(),"?","TVS IPv4 - 1 :" + ipv4_1 + "TVS IPv6 - 1 :" + ipv6_1 + "TVS Port - 1:" + port1 + "TVS IPv4 - 2 :" + ipv4_2 + "TVS IPv6 - 2 :" + ipv6_2 + "TVS Port - 2:" + port2+ "TVS IPv4 - 3 :" + ipv4_3 + "TVS IPv6 - 3 :" + ipv6_3 + "TVS Port - 3:" + port3);
    	//If exists resolve the hostnames now itself.
        if (ipv4_1 != null && !ipv4_1.equals(""))
        {
            String ipaddress = DnsResolver.resolve(ipv4_1,true);
            if ( ipaddress.equals("") || ipaddress.equals("0.0.0.0"))
            {
    	        SecurityLog.logger.error(this.getClass().getName(), "?", "Failed to resolve Tvs Ipv4 Address with hostname " + ipv4_1);
            }
            else
            {
                SecurityLog.logger.notice(this.getClass().getName(), "?", "Resolve Tvs Ipv4 Address to " + ipaddress + "from hostname " + ipv4_1);
    			ipv4_1 = ipaddress;
            }
        }

        if (ipv4_2 != null && !ipv4_2.equals(""))
        {
            String ipaddress = DnsResolver.resolve(ipv4_2,true);
            if ( ipaddress.equals("") || ipaddress.equals("0.0.0.0"))
            {
    	        SecurityLog.logger.error(this.getClass().getName(), "?", "Failed to resolve Tvs Ipv4 Address with hostname " + ipv4_2);
            }
            else
            {
                SecurityLog.logger.notice(this.getClass().getName(), "?", "Resolve Tvs Ipv4 Address to " + ipaddress + "from hostname " + ipv4_2);
    			ipv4_2 = ipaddress;
            }
        }

        if (ipv4_3 != null && !ipv4_3.equals(""))
        {
            String ipaddress = DnsResolver.resolve(ipv4_3,true);
            if ( ipaddress.equals("") || ipaddress.equals("0.0.0.0"))
            {
    	        SecurityLog.logger.error(this.getClass().getName(), "?", "Failed to resolve Tvs Ipv4 Address with hostname " + ipv4_3);
            }
            else
            {
                SecurityLog.logger.notice(this.getClass().getName(), "?", "Resolve Tvs Ipv4 Address to " + ipaddress + "from hostname " + ipv4_3);
    			ipv4_3 = ipaddress;
            }
        }


        // The resolved addresses are what gets stored, so writeAttributes saves addresses rather
        // than hostnames when resolution worked.
        this.tvsIpv4_1 = (ipv4_1 == null) ? "" : ipv4_1;
        this.tvsIpv6_1 = ipv6_1;
        this.tvsPort1 = port1;

        this.tvsIpv4_2 = (ipv4_2 == null) ? "" : ipv4_2;
        this.tvsIpv6_2 = ipv6_2;
        this.tvsPort2 = port2;

        this.tvsIpv4_3 = (ipv4_3 == null) ? "" : ipv4_3;
        this.tvsIpv6_3 = ipv6_3;
        this.tvsPort3 = port3;
        this.tvsFlag = flag;


        // The native call gets the same nine values just stored, with the flag as the final argument.
        NativeSecurity.setTvsServer( ipv4_1,  ipv6_1, port1,
		ipv4_2,  ipv6_2, port2,
		ipv4_3,  ipv6_3, port3,
		flag );

        setPropertyChanged();
    }




    /**
     * Read property attributes from a data stream.
     *
     * @param in the data stream
     * @throws java.io.IOException if an I/O error occurs
     * @see Property#readAttributes DataInput
     */
    public void readAttributes(DataInput in) throws IOException {

    	// Stream layout: the six addresses in server order, IPv4 before IPv6, then the three
    	// ports, then the flag; this must mirror writeAttributes, and reading neither re-resolves
    	// hosts nor updates the native library.
    	tvsIpv4_1 = in.readUTF();
    	tvsIpv6_1 = in.readUTF();
        tvsIpv4_2 = in.readUTF();
    	tvsIpv6_2 = in.readUTF();
        tvsIpv4_3 = in.readUTF();
    	tvsIpv6_3 = in.readUTF();
    	tvsPort1 = in.readInt();
    	tvsPort2 = in.readInt();
    	tvsPort3 = in.readInt();
    	tvsFlag = in.readInt();

    }

    /**
     * Write property attributes to a data stream.
     *
     * @param out the data stream
     * @throws java.io.IOException if an I/O error occurs
     * @see Property#writeAttributes DataOutput
     */
    public void writeAttributes(DataOutput out) throws IOException {

    	// writeUTF needs non-null strings, so every address field must be non-null by the time the
    	// property is written.
    	out.writeUTF(tvsIpv4_1);
    	out.writeUTF(tvsIpv6_1);
    	out.writeUTF(tvsIpv4_2);
    	out.writeUTF(tvsIpv6_2);
    	out.writeUTF(tvsIpv4_3);
    	out.writeUTF(tvsIpv6_3);
    	out.writeInt(tvsPort1);
    	out.writeInt(tvsPort2);
    	out.writeInt(tvsPort3);
    	out.writeInt(tvsFlag);

    }

    public int getClassVersion() {
        return 1;
    }

}
