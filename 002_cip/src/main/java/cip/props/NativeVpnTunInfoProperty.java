/*
 * Exposes VPN tunnel traffic counters as a four-entry string list property. update() pulls the
 * client's current statistics and stores each counter zero-padded to eight digits. toXml() writes
 * those entries under a VpnTunInformation tag. clear() resets the counters on the client, not in
 * the list.
 */
package cip.props;

import cip.io.XmlOutput;
import cip.system.SystemManager;
import cip.vpn.Vpn;
import cip.vpn.VpnClient;
import cip.vpn.VpnStatistics;
import cip.xml.XmlListWriter;
import cip.xml.XmlVersionString;
import cip.xml.XmlSerializable;

public class NativeVpnTunInfoProperty extends StringListProperty implements
		XmlSerializable {

	private VpnClient tunController;

	VpnStatistics tunInfo;

	final String[] itemNames = { "RxBytes", "RxPackets", "TxBytes", "TxPackets" };

	public NativeVpnTunInfoProperty() {
		// One slot per entry of itemNames.
		super(new String[4]);

		tunController = (VpnClient) SystemManager.getModuleForClass(VpnClient.class).getInterface(VpnClient.class);
	}

	public void clear() {
		tunController.resetStatistics();
	}

	public void update() {
		tunInfo = tunController.getTunnelDetails();
		// Slot order must follow itemNames, since toXml pairs each name with getValue of the same
		// index.
		setValue(0, to8Digits("" + tunInfo.getRxBytes()));
		setValue(1, to8Digits("" + tunInfo.getRxPackets()));
		setValue(2, to8Digits("" + tunInfo.getTxBytes()));
		setValue(3, to8Digits("" + tunInfo.getTxPackets()));
	}

	// force notification in any case
	public void checkPropertyStore() {
		setPropertyChanged();
	}

	public void initItem(int idx, String s) {
		setValue(idx, s);
	}

	@Override
	public void toXml(XmlOutput txtout) {
		XmlListWriter xmlListWriter = new XmlListWriter() {
			@Override
			protected String[] getItemNames() {
				return itemNames;
			}

			@Override
			protected void writeItem(XmlOutput txtout, int idx) {
				txtout.write(getValue(idx));
			}

			@Override
			protected void writeHeader(XmlOutput txtout) {
				txtout.startTag("VpnTunInformation");
			}
		};

		// The version string is written before the list.
		txtout.write(new XmlVersionString().xmlToString());
		xmlListWriter.toXml(txtout);
	}
	
	public boolean isVpnTunConnected() 
	{
	
	  if(Vpn.vpnState.getValue() == 4)
	  {
		  return true;
	  }
	
	  return false;
	}

	public String to8Digits(String val) {
		// "1234" becomes "00001234"; for input longer than eight characters len is negative, the
		// loop is skipped and val returns unchanged.
		int len = 8 - val.length();
		String temp = "";
		for (int i = 0; i < len; i++)
		{
			temp += "0";
		}
		
		temp += val;
				
		return temp;		
	}
}
