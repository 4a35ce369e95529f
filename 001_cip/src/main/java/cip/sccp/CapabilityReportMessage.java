/*
 * Passes the media capabilities to the primary connection when this payload-free message runs; a
 * PropertyException from the lookup is only logged.
 */
package cip.sccp;

import cip.mmgr.MediaCapabilities.CapabilityList;
import cip.props.PropertyException;

final class CapabilityReportMessage extends BaseMediaMessage
{
	@Override
	void readFields(DataReader dc)
	{
	}

	@Override
	void execute()
	{
		PrimaryConnection pc = getPrimaryConnection();
		try
		{
			CapabilityList cl = getCapabilities();
			// Capabilities are fetched before this check.
			if( pc == null ) 
             throw new ProtocolException("PrimaryConnection is NULL", 155);
			pc.setCapabilities(cl);
		}
		catch (PropertyException ex)
		{
			Logger.warn(getClass().getName(), ex.getMessage());
		}
	}
}
