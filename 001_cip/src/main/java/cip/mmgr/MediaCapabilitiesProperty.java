/*
 * Plain holder, under the key PROPERTY_NAME, for a capability list and a sample-rate array.
 * Setters store the given references and getters return them unchanged.
 */
package cip.mmgr;

import cip.props.Property;
import cip.props.PropertyFormatException;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * Holds the media manager capability list and sample rates. It can neither
 * be serialized nor parsed from a string.
 */

public final class MediaCapabilitiesProperty extends Property
{
	public static final String PROPERTY_NAME =
			"device.settings.mediamanager.capabilities";

	/**
	 * Null until setCapabilityList is called; sampleRates is likewise null until set.
	 */
	private MediaCapabilities.CapabilityList capabilityList = null;

	private int[] sampleRates;

	public MediaCapabilitiesProperty ()
	{
	}

	public MediaCapabilities.CapabilityList getCapabilityList ()
	{
		return capabilityList;
	}

	public int[] getSampleRates ()
	{
		return sampleRates;
	}

	public void setCapabilityList (MediaCapabilities.CapabilityList list)
	{
		capabilityList = list;
	}

	public void setSampleRates (int[] rates)
	{
		sampleRates = rates;
	}

	@Override
	public void readAttributes (DataInput in)
	{
		// Serializable not supported
	}

	@Override
	public void writeAttributes (DataOutput out)
	{
		// Serializable not supported
	}

	@Override
	public int getClassVersion ()
	{
		return 1;
	}

	@Override
	public void fromString (String descriptor)
	{
		// Always throws PropertyFormatException, whatever the descriptor.
		throw new PropertyFormatException ("fromString not supported");
	}
}
